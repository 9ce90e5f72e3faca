package com.tormelin.mainutil;

/**
 * Date patterns of the app's own texts (TimeFormatUtil has the server's).
 */
public final class DateFormats {
    /** A day and time to the minute (chosen: no file gives the pattern). */
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private DateFormats() {
    }
}
