package com.tormelin.common;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Puts a view in the reader's day or night look. In night mode the view is drawn through a layer
 * whose paint darkens every colour it draws (its background, texts and images alike), so that
 * panels made of day colours match the dark page; in day mode the layer is dropped. The pay
 * panels name the call in several ways, some with the night flag, some with the day flag.
 */
public final class BackgroundUtils {
    /** How much of each colour channel stays in night mode. */
    static final float NIGHT_BRIGHTNESS = 0.6f;

    private static Paint nightPaint;

    private BackgroundUtils() {
    }

    static synchronized Paint nightPaint() {
        if (nightPaint == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(NIGHT_BRIGHTNESS, NIGHT_BRIGHTNESS, NIGHT_BRIGHTNESS, 1f);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            nightPaint = paint;
        }
        return nightPaint;
    }

    /** Darkens the view when night is set, and shows it as it is otherwise. */
    public static void applyNightTheme(View view, boolean night) {
        if (view == null) {
            return;
        }
        if (night) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, nightPaint());
        } else if (view.getLayerType() != View.LAYER_TYPE_NONE) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public static void applyNightMode(View view, boolean night) {
        applyNightTheme(view, night);
    }

    /** nightFlag 1 is night, 0 day. */
    public static void applyNightMode(View view, int nightFlag) {
        applyNightTheme(view, nightFlag != 0);
    }

    public static void applyNightState(View view, boolean night) {
        applyNightTheme(view, night);
    }

    public static void applyTheme(View view, boolean night) {
        applyNightTheme(view, night);
    }

    public static void applyDayMode(View view, boolean dayMode) {
        applyNightTheme(view, !dayMode);
    }

    public static void apply(View view, boolean dayMode) {
        applyNightTheme(view, !dayMode);
    }

    public static void updateTheme(View view, boolean dayMode) {
        applyNightTheme(view, !dayMode);
    }

    public static void applyBackground(View view, boolean dayMode) {
        applyNightTheme(view, !dayMode);
    }

    public static void setItemBackground(View view, boolean dayMode) {
        applyNightTheme(view, !dayMode);
    }

    /** A white skin is the day look. */
    public static void applySkin(View view, boolean whiteSkin) {
        applyNightTheme(view, !whiteSkin);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
