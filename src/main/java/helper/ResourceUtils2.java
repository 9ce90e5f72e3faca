package helper;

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

    public static boolean getBoolean(int id) {
        return ApplicationInit.appContext.getResources().getBoolean(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(ApplicationInit.appContext, id);
    }

    /**
     * A copy of the drawable tinted with the colour, so the shared one keeps its own colours.
     */
    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(ApplicationInit.appContext, id);
    }

    public static Drawable getTintedDrawable(int color, int id) {
        Drawable drawable = ContextCompat.getDrawable(ApplicationInit.appContext, id);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
