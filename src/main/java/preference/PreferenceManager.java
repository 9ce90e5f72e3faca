package preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * A named store of the app's settings: get(name) opens it. Writes are applied in the background.
 */
public final class PreferenceManager {
    private final SharedPreferences prefs;

    private PreferenceManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PreferenceManager get(String name) {
        return new PreferenceManager(ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** The app's default store of settings. */
    public static PreferenceManager getPreferences() {
        return get("preferences");
    }
}
