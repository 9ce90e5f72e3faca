/*
 * Each getter looks the id up in the application context's resources, so that context's
 * configuration, not a screen's, picks the variant.
 */
package support;

import com.tormelin.ApplicationInit;

/**
 * The app's resources, for code with no context at hand.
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

    /**
     * The size in pixels, scaled by the display density and not rounded.
     */
    public static float getDimension(int id) {
        return ApplicationInit.appContext.getResources().getDimension(id);
    }
}
