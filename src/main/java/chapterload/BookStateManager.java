package chapterload;

import com.tormelin.bookread.text.TextOpenInfo;

/**
 * The open state of the book that the reader shows: the book, site and chapter of its latest
 * open info.
 */
public class BookStateManager {
    private TextOpenInfo openInfo;

    public synchronized void update(TextOpenInfo openInfo) {
        this.openInfo = openInfo;
    }
}
