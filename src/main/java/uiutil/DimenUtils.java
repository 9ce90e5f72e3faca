package uiutil;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Screen units, the repeated-tap guard, and the book file formats the reader opens, by type.
 */
public final class DimenUtils {
    /** The file name endings of each format type, indexed by type. */
    private static final String[][] FORMATS = {
            {".txt"},
            {".epub"},
            {".umd"},
            {".zip", ".rar"},
            {".ndb"},
            {".pdf"},
    };

    private DimenUtils() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * False where the same key was allowed less than intervalMillis ago.
     */
    public static boolean isClickAllowed(int key, long intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }

    /**
     * True where the file name (or a bare ending such as ".epub") ends in one of the endings of
     * the format type; any case. An unknown type or a null name gives false.
     */
    public static boolean isFormat(String fileName, int type) {
        if (fileName == null || type < 0 || type >= FORMATS.length) {
            return false;
        }
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String ending : FORMATS[type]) {
            if (name.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }
}
