package render;

/**
 * The book's data for the page renderer.
 */
public class BookDataHelper {
    /**
     * Told when the book's data changes; the reader keeps one but nothing calls it.
     */
    public interface Listener {
    }
}
