/*
 * Keeps the session id in private shared preferences under one file and key. read goes through the
 * application context, save through the context it is given, and read gives null until a save has
 * happened.
 */
package utils;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Keeps the back end's session id across starts.
 */
public class SidStore {
    public static final String PREFS_NAME = "session";
    public static final String KEY_SID = "sid";

    public static String read() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SID, null);
    }

    public static void save(String sid, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SID, sid).apply();
    }
}
