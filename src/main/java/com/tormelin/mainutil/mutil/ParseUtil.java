package com.tormelin.mainutil.mutil;

public final class ParseUtil {
    private ParseUtil() {
    }

    /**
     * The decimal int in text (surrounding spaces allowed), or fallback when there is none.
     */
    public static int parseInt(String text, int fallback) {
        return NumberUtils.parseInt(text, fallback);
    }
}
