package com.tormelin.mainutil.mutil;

public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * The decimal int in text (surrounding spaces allowed), or fallback when there is none.
     */
    public static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
