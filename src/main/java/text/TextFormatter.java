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

    /** String.format in locale (the user's when null). */
    public static String formatString(Locale locale, String format, Object... args) {
        return String.format(locale == null ? Locale.getDefault() : locale, format, args);
    }

    /** The number with digits decimals, as the user writes numbers. */
    public static String formatNumber(float number, int digits) {
        return String.format(Locale.getDefault(), "%." + digits + "f", number);
    }

    public static String formatText(String format, Object... args) {
        return formatString(null, format, args);
    }
}
