package resource;

import com.tormelin.ApplicationInit;

/**
 * The app's strings with their placeholders filled.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(int resId, Object... args) {
        return ApplicationInit.appContext.getString(resId, args);
    }
}
