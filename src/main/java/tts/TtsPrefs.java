package tts;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * The read-aloud settings that the user chose.
 */
public final class TtsPrefs {
    private static final String PREFS_NAME = "tts";
    private static final String KEY_PLAY_MODE = "play_mode";

    private TtsPrefs() {
    }

    public static void setPlayMode(int mode) {
        ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(KEY_PLAY_MODE, mode).apply();
    }
}
