/*
 * Subclasses ChannelSource, so a row can be handed anywhere a source is expected, with the same
 * getters returning the same values.
 */
package items;

import models.ChannelSource;

/**
 * One source row of a channel's detail: the channel's source it plays. The rows show and route on
 * the source's own fields; the channel name and extra info that callers pass are not kept.
 */
public class SourceItem extends ChannelSource {

    public SourceItem(String channelName, String url, String format, String label, String description, String info,
                      String extraInfo) {
        super(url, format, label, description, info);
    }
}
