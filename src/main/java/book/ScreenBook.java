package book;

import android.content.Context;
import android.util.Pair;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * The book that a screen shows, for the ad requests made in it.
 */
public final class ScreenBook {
    private ScreenBook() {
    }

    /**
     * The id and name of the book open in the reader; null for any other screen.
     */
    public static Pair<String, String> getBookInfo(Context context) {
        if (!(context instanceof TextViewerActivity)) {
            return null;
        }
        TextViewerActivity reader = (TextViewerActivity) context;
        BookChapterInfo chapter = reader.getCurrentBookChapterInfo();
        return new Pair<>(reader.getBookId(), chapter == null ? null : chapter.bookName);
    }
}
