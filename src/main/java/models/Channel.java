/*
 * Value object for a channel: its id, name, logo URL, type, genre, extra info and the list of
 * sources it can be played from. It is Serializable so it can travel inside a ChannelItem, and its
 * ChannelSources are Serializable too.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One TV or radio channel of the lists, with its sources.
 */
public class Channel implements Serializable {

    private final String id;
    private final String name;
    private final String logoUrl;
    private final String type;
    private final String genre;
    private final String extraInfo;
    private final ArrayList<ChannelSource> sources;

    public Channel(String id, String name, String logoUrl, String type, String genre, String extraInfo,
                   ArrayList<ChannelSource> sources) {
        this.id = id;
        this.name = name;
        this.logoUrl = logoUrl;
        this.type = type;
        this.genre = genre;
        this.extraInfo = extraInfo;
        this.sources = sources;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getType() {
        return type;
    }

    public String getGenre() {
        return genre;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public ArrayList<ChannelSource> getSources() {
        // Returns the stored list itself, so changes made by a caller show in the channel.
        return sources;
    }
}
