package res;

import com.tormelin.ApplicationInit;

/**
 * The app's resources by id, for code with no context at hand.
 */
public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }

    public static boolean getBoolean(int id) {
        return ApplicationInit.appContext.getResources().getBoolean(id);
    }

    public static float getDimension(int id) {
        return ApplicationInit.appContext.getResources().getDimension(id);
    }

    /** The dimension rounded to whole pixels. */
    public static int getDimensionPixel(int id) {
        return ApplicationInit.appContext.getResources().getDimensionPixelSize(id);
    }
}
