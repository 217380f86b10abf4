package items;

/**
 * One source row of a channel's detail: where it plays and how it is labelled.
 */
public class SourceItem {

    private final String channelName;
    private final String url;
    private final String format;
    private final String label;
    private final String description;
    private final String info;
    private final String extraInfo;

    public SourceItem(String channelName, String url, String format, String label, String description, String info,
                      String extraInfo) {
        this.channelName = channelName;
        this.url = url;
        this.format = format;
        this.label = label;
        this.description = description;
        this.info = info;
        this.extraInfo = extraInfo;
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
