package com.tormelin.widgets;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The color with its alpha set to the fraction given (0 clear, 1 opaque).
     */
    public static int withAlpha(int color, float alpha) {
        return drawables.ColorUtils.withAlpha(color, alpha);
    }

    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }
}
