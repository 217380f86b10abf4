/*
 * Immutable record of one source: the URL to open, the format string, and three further text
 * fields, label, description and info. SourceItem extends it so a source can serve as a list row.
 */
package models;

import java.io.Serializable;

/**
 * One way to watch or hear a channel: its URL and the format the app routes on.
 */
public class ChannelSource implements Serializable {

    private final String url;
    private final String format;
    private final String label;
    private final String description;
    private final String info;

    public ChannelSource(String url, String format, String label, String description, String info) {
        this.url = url;
        this.format = format;
        this.label = label;
        this.description = description;
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }
}
