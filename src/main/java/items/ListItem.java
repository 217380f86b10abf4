package items;

/**
 * A row of the channel lists: a category header or a channel.
 */
public interface ListItem {
}
