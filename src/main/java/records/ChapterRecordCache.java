package records;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chapters of each book that have a reading record, by book id, as the reader has recorded
 * them in this run.
 */
public final class ChapterRecordCache {
    private static final Map<String, BookRecords> BOOKS = new ConcurrentHashMap<String, BookRecords>();

    private ChapterRecordCache() {
    }

    /**
     * The records of the book, or null when none was recorded or bookId is null.
     */
    public static BookRecords find(String bookId) {
        return bookId == null ? null : BOOKS.get(bookId);
    }

    public static void record(String bookId, String chapterId) {
        if (bookId == null || chapterId == null) {
            return;
        }
        BookRecords records = BOOKS.get(bookId);
        if (records == null) {
            BOOKS.putIfAbsent(bookId, new BookRecords());
            records = BOOKS.get(bookId);
        }
        records.chapterIds.add(chapterId);
    }

    public static class BookRecords {
        final Set<String> chapterIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

        public boolean contains(String chapterId) {
            return chapterId != null && chapterIds.contains(chapterId);
        }

        public int size() {
            return chapterIds.size();
        }
    }
}
