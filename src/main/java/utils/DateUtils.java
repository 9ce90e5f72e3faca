package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads dates from text.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** The date that text gives in pattern; throws when it does not fit the pattern. */
    public static Date parse(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }
}
