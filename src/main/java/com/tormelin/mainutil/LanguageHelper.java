package com.tormelin.mainutil;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Text shown in the script of the app's language: Chinese in simplified characters becomes
 * traditional where the language is written so (Taiwan, Hong Kong, Macao, or zh-Hant); other
 * languages keep their text as it is.
 */
public final class LanguageHelper {
    private static Transliterator toTraditional;

    private LanguageHelper() {
    }

    public static boolean isTraditional() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        return "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    private static synchronized Transliterator transliterator() {
        if (toTraditional == null) {
            toTraditional = Transliterator.getInstance("Hans-Hant");
        }
        return toTraditional;
    }

    public static String convert(String text) {
        if (text == null || text.isEmpty() || !isTraditional()) {
            return text;
        }
        return transliterator().transliterate(text);
    }

    /** Converts chars[start, start + count) in place, where the conversion keeps their number. */
    public static void convertChars(char[] chars, int start, int count) {
        if (chars == null || count <= 0 || !isTraditional()) {
            return;
        }
        String converted = convert(new String(chars, start, count));
        if (converted.length() == count) {
            converted.getChars(0, count, chars, start);
        }
    }
}
