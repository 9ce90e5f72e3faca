package bookshelf;

/**
 * Request codes of the screens that the reader opens for a result.
 */
public final class BookShelfHelper {
    /** The paragraph note screen (ParagraphMarkActivity). */
    public static final int REQUEST_PARAGRAPH_MARK = 0x4d41;

    private BookShelfHelper() {
    }
}
