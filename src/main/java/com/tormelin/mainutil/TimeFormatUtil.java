package com.tormelin.mainutil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's date formats: DATE for a day, as the app stores days it has done something on;
 * SERVER for the times the server sends. A formatter is for the main thread.
 */
public enum TimeFormatUtil {
    DATE("yyyy-MM-dd"),
    SERVER("yyyy-MM-dd HH:mm:ss");

    public final String pattern;
    public final SimpleDateFormat formatter;

    TimeFormatUtil(String pattern) {
        this.pattern = pattern;
        this.formatter = new SimpleDateFormat(pattern, Locale.US);
    }

    /** A time (ms) as a clock time, "HH:mm", with the day before it ("MM-dd HH:mm") where asked. */
    public static String format(long time, boolean withDate) {
        return new SimpleDateFormat(withDate ? "MM-dd HH:mm" : "HH:mm", Locale.getDefault()).format(new java.util.Date(time));
    }
}
