package resources;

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
}
