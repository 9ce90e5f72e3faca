package tts;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * The read-aloud settings that the user chose.
 */
public final class TtsPrefs {
    private static final String PREFS_NAME = "tts";
    private static final String KEY_PLAY_MODE = "play_mode";

    /** Reading aloud stops at the end of the chapter. */
    public static final int MODE_CHAPTER = 1;
    /** Reading aloud goes on into the next chapters (the mode until the user chooses). */
    public static final int MODE_CONTINUOUS = 2;

    private TtsPrefs() {
    }

    public static void setPlayMode(int mode) {
        ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(KEY_PLAY_MODE, mode).apply();
    }

    public static int getPlayMode() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_PLAY_MODE, MODE_CONTINUOUS);
    }
}
