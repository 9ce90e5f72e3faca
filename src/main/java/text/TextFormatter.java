package text;

import java.util.Locale;

public final class TextFormatter {
    private TextFormatter() {
    }

    /**
     * String.format with a fixed locale, so that links and keys don't change with the user's
     * language.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
