/*
 * Reads a boolean resource by its id from the application context's resources.
 */
package commonutil;

import com.tormelin.ApplicationInit;

public final class ResourceUtils2 {
    private ResourceUtils2() {
    }

    public static boolean getBoolean(int resId) {
        return ApplicationInit.appContext.getResources().getBoolean(resId);
    }
}
