/*
 * A list row that carries only the category title, shown above that category's channels.
 */
package items;

/**
 * The title row of a category in the channel lists.
 */
public class HeaderItem implements ListItem {

    private final String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
