/*
 * A named list of channels, the middle level of what ChannelGroup holds; it is Serializable like
 * the channels it contains.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelCategory implements Serializable {

    private final String name;
    private final ArrayList<Channel> channels;

    public ChannelCategory(String name, ArrayList<Channel> channels) {
        this.name = name;
        this.channels = channels;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
