package com.tormelin.setting;

import java.util.Locale;

/**
 * The locale the reader shows a book in: the book's own locale once one is set, else the
 * device's.
 */
public class LocaleSetting {

    public static Locale locale;

    public static Locale getLocale() {
        Locale current = locale;
        return current != null ? current : Locale.getDefault();
    }
}
