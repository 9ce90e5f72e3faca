package com.tormelin.mainutil.mutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import prefs.PreferenceManager;

/**
 * Moves the settings an earlier install kept in the package's default preference file into the
 * app's own default store, on the first launch. A value the store has already stays.
 */
public final class DataMigrator {
    private DataMigrator() {
    }

    private static SharedPreferences oldStore() {
        Context context = ApplicationInit.appContext;
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The old file's values by key; empty when there is none.
     */
    public static Map<String, ?> load() {
        if (ApplicationInit.appContext == null) {
            return new HashMap<String, Object>();
        }
        return new HashMap<>(oldStore().getAll());
    }

    /**
     * Writes the values the store lacks, then empties the old file; returns how many were moved.
     */
    public static int migrate(Map<String, ?> values) {
        if (values == null || values.isEmpty()) {
            return 0;
        }
        PreferenceManager store = PreferenceManager.getDefault();
        int moved = 0;
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (store.contains(key)) {
                continue;
            }
            if (value instanceof String) {
                store.putString(key, (String) value);
            } else if (value instanceof Integer) {
                store.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                store.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                store.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                store.putFloat(key, (Float) value);
            } else if (value instanceof Set) {
                store.putStringSet(key, (Set<String>) value);
            } else {
                continue;
            }
            moved++;
        }
        oldStore().edit().clear().apply();
        return moved;
    }
}
