package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

import java.util.Set;

/**
 * The app's key-value settings: getDefault() and getInstance() give the default store,
 * getPrefs(name) and get(name) a named one. Writes are applied in the background; preload(names)
 * reads named stores from disk on a background thread so that the first read on the main thread
 * does not wait for the file.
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

    public static PreferenceManager get(String name) {
        return getPrefs(name);
    }

    public static void preload(final String... names) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String name : names) {
                    ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
                }
            }
        }, "prefs-preload").start();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The named store, to write to. */
    /** Writes to the default store. */
    public static Preferences edit() {
        return new Preferences(getPrefs(DEFAULT_NAME).prefs);
    }

    public static PreferenceManager edit(String name) {
        return getPrefs(name);
    }

    public static PreferenceManager getPreferences() {
        return getDefault();
    }

    /** Reads the named store from disk in the background; the tag names who asks. */
    public static void prepare(String name, String tag) {
        preload(name);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }
}
