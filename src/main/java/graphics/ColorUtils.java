package graphics;

import android.graphics.Color;

/**
 * Colours of the book page's banners.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** color with its alpha set to alpha (0 to 1). */
    public static int applyAlpha(int color, float alpha) {
        return Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), Color.red(color), Color.green(color),
                Color.blue(color));
    }
}
