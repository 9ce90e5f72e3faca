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

    /** Whether the text is a whole number: digits, with a minus before them or not. */
    public static boolean isNumber(String text) {
        return text != null && text.matches("-?\\d+");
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
