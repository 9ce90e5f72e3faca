package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * The app's key-value settings: getDefault() and getInstance() give the default store,
 * getPrefs(name) a named one. Writes are applied in the background.
 */
public final class PreferenceManager {
    private static final String DEFAULT_NAME = "default";
    private static PreferenceManager defaultManager;

    private final SharedPreferences prefs;

    private PreferenceManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized PreferenceManager getDefault() {
        if (defaultManager == null) {
            defaultManager = getPrefs(DEFAULT_NAME);
        }
        return defaultManager;
    }

    public static PreferenceManager getInstance() {
        return getDefault();
    }

    public static PreferenceManager getPrefs(String name) {
        return new PreferenceManager(ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
