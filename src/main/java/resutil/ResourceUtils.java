/*
 * Reads a string by resource id from ApplicationInit.appContext, which must already be set.
 */
package resutil;

import com.tormelin.ApplicationInit;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }
}
