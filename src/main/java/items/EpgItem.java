package items;

/**
 * One programme row of a channel's EPG; start and end are epoch seconds.
 */
public class EpgItem {

    private final String title;
    private final String description;
    private final long startTime;
    private final long endTime;
    private final String category;

    public EpgItem(String title, String description, long startTime, long endTime, String category) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getCategory() {
        return category;
    }
}
