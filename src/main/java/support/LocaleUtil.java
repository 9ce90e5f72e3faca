package support;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtil {
    private LocaleUtil() {
    }

    /**
     * The locale a book's text is shown in. Books are fetched in the language the app is set to,
     * so it is the locale of the context's resources; null without a context.
     */
    public static Locale getBookLocale(Context context, String bookId) {
        if (context == null) {
            return null;
        }
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
