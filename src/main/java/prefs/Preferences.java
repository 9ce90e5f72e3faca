package prefs;

import android.content.SharedPreferences;

/**
 * Writes to a store of the app's settings (PreferenceManager.edit()); each write is applied at
 * once, in the background.
 */
public final class Preferences {
    private final SharedPreferences prefs;

    Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public Preferences putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public Preferences putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }
}
