package bookcache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The chapter ids known of the books asked for lately (by BookRequestHelper.requestBook), so that
 * a screen can tell whether a book was asked for at all before it asks again.
 */
public final class BookIdCache {
    private static final int MAX_BOOKS = 50;

    private static final LinkedHashMap<String, Set<String>> BOOKS = new LinkedHashMap<String, Set<String>>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Set<String>> eldest) {
            return size() > MAX_BOOKS;
        }
    };

    private BookIdCache() {
    }

    /** The book's chapter ids (a copy), or null when the book was not asked for. */
    public static synchronized Set<String> getCached(String bookId) {
        Set<String> ids = bookId == null ? null : BOOKS.get(bookId);
        return ids == null ? null : Collections.unmodifiableSet(new HashSet<>(ids));
    }

    /** Adds chapter ids to what is known of the book; the book counts as asked for even with none. */
    public static synchronized void put(String bookId, Collection<String> chapterIds) {
        if (bookId == null) {
            return;
        }
        Set<String> ids = BOOKS.get(bookId);
        if (ids == null) {
            ids = new HashSet<>();
            BOOKS.put(bookId, ids);
        }
        if (chapterIds != null) {
            for (String id : chapterIds) {
                if (id != null) {
                    ids.add(id);
                }
            }
        }
    }
}
