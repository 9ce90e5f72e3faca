package resources;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormelin.ApplicationInit;

/**
 * Reads the app's resources through the application context.
 */
public class ResourceUtils2 {
    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }

    public static int getInteger(int id) {
        return ApplicationInit.appContext.getResources().getInteger(id);
    }

    public static boolean getBool(int id) {
        return ApplicationInit.appContext.getResources().getBoolean(id);
    }

    public static boolean getBoolean(int id) {
        return getBool(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(ApplicationInit.appContext, id);
    }

    public static int[] getIntArray(int id) {
        return ApplicationInit.appContext.getResources().getIntArray(id);
    }
}
