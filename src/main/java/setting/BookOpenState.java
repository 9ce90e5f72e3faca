package setting;

/**
 * The open state of the book in the reader: whether it opens for the first time (set on each open,
 * cleared when its reading record is found), whether reading records are kept, and the id that a
 * catalogue's records are kept under.
 */
public final class BookOpenState {
    private static volatile boolean firstOpen;

    private BookOpenState() {
    }

    public static void setFirstOpen(boolean firstOpen) {
        BookOpenState.firstOpen = firstOpen;
    }

    /** This version keeps the reading record of every book read (the shelf's store). */
    public static boolean isBookmarkEnabled() {
        return true;
    }

    /** A catalogue's records are kept under the book id that the catalogue names. */
    public static String getReadId(String catalogId) {
        return catalogId;
    }
}
