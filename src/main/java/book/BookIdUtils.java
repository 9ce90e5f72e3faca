package book;

import android.text.TextUtils;

/**
 * Book ids: a book of the store has a number; a book from a local file has none.
 */
public final class BookIdUtils {
    private BookIdUtils() {
    }

    public static boolean isLocalFile(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return true;
        }
        for (int i = 0; i < bookId.length(); i++) {
            if (!Character.isDigit(bookId.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
