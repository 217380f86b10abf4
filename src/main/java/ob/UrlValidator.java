package ob;

/**
 * What a channel URL is, and where it opens.
 */
public class UrlValidator {
}
