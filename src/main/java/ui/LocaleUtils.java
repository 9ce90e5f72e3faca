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
     * Moves the view along the reading direction: a right-to-left language mirrors the offset.
     */
    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(isRtl() ? -translationX : translationX);
    }
}
