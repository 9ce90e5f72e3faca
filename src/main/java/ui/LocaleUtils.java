package ui;

import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

/**
 * Layout direction of the current language.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whether the current language writes the percent sign before the number ("%5" in Turkish,
     * "5%" in English).
     */
    public static boolean isPercentSignFirst() {
        String sample = java.text.NumberFormat.getPercentInstance(Locale.getDefault()).format(0.05);
        return sample.indexOf('%') < sample.indexOf('5');
    }

    /**
     * Moves the view along the reading direction: a right-to-left language mirrors the offset.
     */
    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(isRtl() ? -translationX : translationX);
    }
}
