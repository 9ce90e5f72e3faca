package z4;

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

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(ApplicationInit.appContext, id);
    }

    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }

    public static float getDimension(int id) {
        return ApplicationInit.appContext.getResources().getDimension(id);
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
}
