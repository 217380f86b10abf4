/*
 * Immutable programme entry: title, description, category and a time span. EpgRepository treats
 * the span as half-open, so a programme counts as on air from startTime up to, but not at,
 * endTime.
 */
package nb;

/**
 * One programme of a channel's EPG; start and end are epoch seconds.
 */
public class EpgProgram {

    private final String title;
    private final String description;
    private final String category;
    private final long startTime;
    private final long endTime;

    /**
     * This constructor puts category before the two times; EpgItem reorders its own arguments into
     * this order.
     */
    public EpgProgram(String title, String description, String category, long startTime, long endTime) {
        this.title = title;
        this.description = description;
        this.category = category;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
