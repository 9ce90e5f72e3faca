package exitconfirm;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Whether leaving the reader asks first. Once the user confirms, it asks no more in this run; a
 * confirmation that is remembered holds for later runs too.
 */
public final class ExitConfirm {
    private static final String PREFS = "setting";
    private static final String KEY_CONFIRMED = "exit_reading_confirmed";
    private static volatile boolean confirmed;

    private ExitConfirm() {
    }

    public static void setConfirmed(boolean value, boolean remember) {
        confirmed = value;
        if (remember) {
            ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putBoolean(KEY_CONFIRMED, value).apply();
        }
    }

    public static boolean needConfirm() {
        if (confirmed) {
            return false;
        }
        return !ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_CONFIRMED, false);
    }
}
