package bookcover;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import analytics.AutoUnlockOptions;
import z4.ActionRouter;

/**
 * Opens a book in the reader from another page (a series' related book): its read link, from the
 * screen of context, with the way it was reached (payWay, sameWay) and the options its opening
 * carries for the reader's reports.
 */
public final class BookOpener {
    private BookOpener() {
    }

    public static void openBook(Context context, String bookId, String payWay, boolean sameWay, AutoUnlockOptions options) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ActionRouter.execute((Activity) context, "ndaction:readbyte(id=" + bookId + ")", null);
        }
    }
}
