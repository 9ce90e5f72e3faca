package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * A named key-value store of the app's settings; getDefault() is the one PreferenceManager's
 * default reads and writes. Writes are applied in the background.
 */
public final class PrefStore {
    private static final String DEFAULT_NAME = "default";

    private final SharedPreferences prefs;

    private PrefStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefStore getDefault() {
        return get(DEFAULT_NAME);
    }

    public static PrefStore get(String name) {
        return new PrefStore(ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
