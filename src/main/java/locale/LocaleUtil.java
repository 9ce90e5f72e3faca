/*
 * Returns the context's primary locale, choosing the accessor by API level.
 */
package locale;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class LocaleUtil {
    private LocaleUtil() {
    }

    /**
     * The first locale of the context's configuration.
     */
    public static Locale getLocale(Context context) {
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        // Older releases keep a single locale in this field.
        return context.getResources().getConfiguration().locale;
    }
}
