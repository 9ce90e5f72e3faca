package com.tormelin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a book is being read for free (a free-reading chapter cache stands for it), kept per book
 * id in the preferences "reading_state"; update(bookId, false) forgets the book.
 */
public final class ReadingState {
    private static final String PREFS = "reading_state";

    private ReadingState() {
    }

    public static void update(String bookId, boolean reading) {
        if (bookId == null || bookId.isEmpty() || ApplicationInit.appContext == null) {
            return;
        }
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (reading) {
            prefs.edit().putBoolean(bookId, true).apply();
        } else {
            prefs.edit().remove(bookId).apply();
        }
    }
}
