package uiutil;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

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

    /**
     * A copy of the drawable, tinted with the color given; null for a drawable that is not there.
     */
    public static Drawable getTintedDrawable(int color, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(ApplicationInit.appContext, drawableId);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static float getDimension(int id) {
        return ApplicationInit.appContext.getResources().getDimension(id);
    }

    /** The dimension in whole pixels. */
    public static float getDimensionPx(int id) {
        return ApplicationInit.appContext.getResources().getDimensionPixelSize(id);
    }
}
