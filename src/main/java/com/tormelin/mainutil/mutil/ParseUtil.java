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

    /**
     * True when text is a whole decimal number: digits only, at least one, with an optional
     * leading minus; "12" and "-3" are, "", " 1", "1.5" and null are not.
     */
    public static boolean isNumber(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        int start = text.charAt(0) == '-' ? 1 : 0;
        if (start == text.length()) {
            return false;
        }
        for (int i = start; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The same test as isNumber. */
    public static boolean isNumeric(String text) {
        return isNumber(text);
    }

    /**
     * The angle in degrees (-180 to 180, counter-clockwise positive in maths axes) from the
     * reference direction (refX, refY) to the direction (x, y).
     */
    public static double getAngle(float x, float y, double refX, double refY) {
        double cross = refX * y - refY * x;
        double dot = refX * x + refY * y;
        return Math.toDegrees(Math.atan2(cross, dot));
    }
}
