package ui;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * A chapter name as the reader shows it: line breaks and runs of white space become one space,
     * and the ends are trimmed. Null stays null.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("\\s+", " ").trim();
    }

    /** A size in sp as pixels on this screen, rounded. */
    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** A size in dp as pixels on this screen, rounded. */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }
}
