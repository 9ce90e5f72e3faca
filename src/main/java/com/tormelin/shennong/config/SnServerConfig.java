package com.tormelin.shennong.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * Settings of the app's performance monitor. It keeps the signed-in user's id, so that what the
 * monitor reports can be tied to the user.
 */
public final class SnServerConfig {
    public static final SnServerConfig INSTANCE = new SnServerConfig();

    private static final String PREFS_NAME = "sn_server_config";
    private static final String KEY_USER_ID = "userId";

    private SnServerConfig() {
    }

    private SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void savaUserId(String userId) {
        prefs().edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }
}
