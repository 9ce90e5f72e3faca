/*
 * Reads strings, format-filled strings and booleans by resource id from
 * ApplicationInit.appContext, which must be set before any call.
 */
package resources;

import com.tormelin.ApplicationInit;

/**
 * Reads the app's strings through the application context.
 */
public class ResourceUtils {
    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }

    public static String formatString(int id, Object... args) {
        // args fill the string's format placeholders in order.
        return ApplicationInit.appContext.getString(id, args);
    }

    public static boolean getBoolean(int id) {
        return ApplicationInit.appContext.getResources().getBoolean(id);
    }
}
