package purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * Each book's automatic-payment status as the back end last confirmed it (1 on, 0 off), kept on
 * the device by book id with the book's name.
 */
public final class BookStatusManager {
    private static final String PREFS = "book_auto_pay_status";
    private static final BookStatusManager INSTANCE = new BookStatusManager();

    private BookStatusManager() {
    }

    public static BookStatusManager getInstance() {
        return INSTANCE;
    }

    public void updateStatus(String bookId, String bookName, int status) {
        if (bookId == null) {
            return;
        }
        prefs().edit().putInt(bookId, status).putString(bookId + ".name", bookName).apply();
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
