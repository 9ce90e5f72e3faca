/*
 * Wraps one SharedPreferences file, opened in private mode from the application context, behind
 * typed get and put calls. getDefault and getByName each build a new wrapper around the file they
 * name. Each put writes one key with apply, so the next get sees the new value at once even before
 * it reaches the disk.
 */
package com.tormelin.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * The app's default settings store (the same file as {@link prefs.PrefStore#getDefault()}).
 * Writes are applied in the background.
 */
public final class PrefsStorage {
    private static final String DEFAULT_NAME = "default";

    private final SharedPreferences prefs;

    private PrefsStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsStorage getDefault() {
        return new PrefsStorage(ApplicationInit.appContext.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
    }

    /**
     * contains answers for a key of any stored type. Reading that key with a getter for a
     * different type than was stored throws ClassCastException.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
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

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** The settings store of the name given. */
    public static PrefsStorage getByName(String name) {
        return new PrefsStorage(ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
