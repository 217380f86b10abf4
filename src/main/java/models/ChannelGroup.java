/*
 * Top of the channel hierarchy: a named group of categories, each holding channels that in turn
 * hold sources. ChannelRepository keeps lists of these for TV and radio.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelGroup implements Serializable {

    private final String name;
    private final ArrayList<ChannelCategory> categories;

    public ChannelGroup(String name, ArrayList<ChannelCategory> categories) {
        this.name = name;
        this.categories = categories;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ChannelCategory> getCategories() {
        return categories;
    }
}
