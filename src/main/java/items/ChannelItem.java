/*
 * Wraps a Channel as a list row, together with the names of the group and category it sits under.
 * The row is Serializable, as the Channel is, so it can be passed whole to the detail screen.
 */
package items;

import java.io.Serializable;

import models.Channel;

/**
 * A channel row of the channel lists, with the group and category it was listed under. Handed to the detail screen.
 */
public class ChannelItem implements ListItem, Serializable {

    private final String group;
    private final String category;
    private final Channel channel;

    public ChannelItem(String group, String category, Channel channel) {
        this.group = group;
        this.category = category;
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }
}
