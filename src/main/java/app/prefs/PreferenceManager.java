package app.prefs;

import android.content.Context;

import com.tormelin.ApplicationInit;

public final class PreferenceManager {
    private PreferenceManager() {
    }

    /**
     * The app's own preferences file.
     */
    public static Preferences getDefault() {
        return new Preferences(ApplicationInit.appContext.getSharedPreferences(ApplicationInit.PREFS_NAME, Context.MODE_PRIVATE));
    }

    /** The preferences file of the name given. */
    public static Preferences edit(String name) {
        return new Preferences(ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static Preferences getPreferences() {
        return getDefault();
    }

    /**
     * Starts reading the preferences file of the name given in the background, so the screen
     * that opens it next does not wait for the disk. The tag names who asks.
     */
    public static void prepare(String name, String tag) {
        ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
