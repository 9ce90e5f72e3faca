package bookcover;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.tormelin.common.ReadLauncher;

import analytics.AutoUnlockOptions;

/**
 * Opens a book in the reader from another page (a series' related book), from the screen of
 * context, with where it was opened from (the options' sourceType) as the reader's "source".
 * No reader code reads the pay way, the same-way flag or the options' sensors data.
 */
public final class BookOpener {
    private BookOpener() {
    }

    public static void openBook(Context context, String bookId, String payWay, boolean sameWay, AutoUnlockOptions options) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Bundle extras = new Bundle();
            extras.putInt("source", options.sourceType);
            new ReadLauncher((Activity) context, extras).openBook(bookId, false);
        }
    }
}
