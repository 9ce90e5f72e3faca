package com.tormelin.mainutil.mutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * Whether the text-to-speech choice is still to be offered: once the reader has chosen, it is not
 * asked again.
 */
public final class TtsTipState {
    private static final String PREFS = "tts_tip";
    private static final String KEY_SHOWN = "shown";

    private TtsTipState() {
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldShow() {
        return !prefs().getBoolean(KEY_SHOWN, false);
    }

    public static void markShown() {
        prefs().edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
