package bookmark;

/**
 * The reader's mark stores, made once: bookmarks (BookmarkStore) and notes with the reading
 * history (NoteDao), both in RecordDatabase.
 */
public final class BookmarkStoreHolder {
    private static BookmarkStore store;
    private static NoteDao noteDao;

    private BookmarkStoreHolder() {
    }

    public static synchronized BookmarkStore getStore() {
        if (store == null) {
            store = new BookmarkStore();
        }
        return store;
    }

    public static BookmarkStore getBookmarkStore() {
        return getStore();
    }

    public static synchronized NoteDao getNoteDao() {
        if (noteDao == null) {
            noteDao = new NoteDao();
        }
        return noteDao;
    }

    public static NoteDao getInstance() {
        return getNoteDao();
    }

    /** Closes the database when the app exits. */
    public static synchronized void release() {
        RecordDatabase.release();
    }
}
