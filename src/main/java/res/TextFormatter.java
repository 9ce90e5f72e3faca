package res;

import com.tormelin.ApplicationInit;

/**
 * The string resource with its %s/%d places filled with the arguments.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(int id, Object... args) {
        return ApplicationInit.appContext.getString(id, args);
    }
}
