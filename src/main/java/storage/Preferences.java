/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with typed getters and
 * setters. Each put or remove makes its own edit and commits it with apply, which writes to disk
 * in the background.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * One named settings store ({@link PreferenceManager#get(String)}).
 */
public final class Preferences {
    private final SharedPreferences prefs;

    /**
     * Package-private, so stores are made through PreferenceManager.get. The name picks the file,
     * so two objects made with the same name read and write the same data.
     */
    Preferences(String name) {
        prefs = ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
