/*
 * Reads a boolean resource by id through the application context, for code that has no context.
 */
package support;

import com.tormelin.ApplicationInit;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static boolean getBoolean(int id) {
        return ApplicationInit.appContext.getResources().getBoolean(id);
    }
}
