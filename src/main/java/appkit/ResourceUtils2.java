/*
 * Static lookups of strings, colours, drawables and dimensions by resource id, each read through
 * ApplicationInit.appContext, so callers need no Context of their own but must call only after the
 * application has set it. getTintDrawable loads its drawable through getDrawable and hands it to
 * DrawableUtils.tint.
 */
package appkit;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormelin.ApplicationInit;

/**
 * Reads the app's resources through the application context.
 */
public final class ResourceUtils2 {
    private ResourceUtils2() {
    }

    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(ApplicationInit.appContext, id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(ApplicationInit.appContext, id);
    }

    public static float getDimension(int id) {
        return ApplicationInit.appContext.getResources().getDimension(id);
    }

    /**
     * Unlike getDimension's raw float, the value is rounded to whole pixels, and a nonzero size
     * yields at least one pixel.
     */
    public static int getDimensionPixel(int id) {
        return ApplicationInit.appContext.getResources().getDimensionPixelSize(id);
    }

    /** The drawable res tinted with color. */
    public static Drawable getTintDrawable(int color, int res) {
        return drawables.DrawableUtils.tint(color, getDrawable(res));
    }
}
