package res;

import com.tormelin.ApplicationInit;

/**
 * The app's resources, for code with no context at hand.
 */
public final class ResUtil {
    private ResUtil() {
    }

    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }
}
