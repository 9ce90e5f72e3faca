/*
 * Builds a rounded two-colour gradient and sets it as a view's background. Night mode picks the
 * lighter pair of reds, and one bottom corner is left square. Both shorter entry points pass true
 * for left2right.
 */
package com.tormelin.bookread.text;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.tormelin.ApplicationInit;
import com.tormelin.setting.SettingManager;
import uikit.DimenUtils;
import graphics.DrawableUtils;

public class ReadingBackgrounds {
    public static void applyDefaultBackground(View req) {
        applyGradientBackground(req, SettingManager.getInstance().isNightMode(), true);
    }

    public static void applyBackground(View req, boolean isNight) {
        applyGradientBackground(req, isNight, true);
    }

    public static void applyGradientBackground(View req, boolean isNight, boolean left2right) {
        // The gradient runs from top-left to bottom-right between the two colours picked by
        // isNight.
        GradientDrawable drawable = DrawableUtils.createGradient(ApplicationInit.appContext, new int[]{Color.parseColor(isNight ? "#ff6060" : "#b94646"), Color.parseColor(isNight ? "#ff2d35" : "#bd252b")}, GradientDrawable.Orientation.TL_BR);
        float radius = DimenUtils.dpToPxF(6.0F);
        // With left2right the fifth and sixth of the eight radii are zero, otherwise the seventh
        // and eighth, so exactly one corner stays square.
        drawable.setCornerRadii(left2right ?
                DrawableUtils.cornerRadii(radius, radius, radius, radius, 0, 0, radius, radius)
                : DrawableUtils.cornerRadii(radius, radius, radius, radius, radius, radius, 0, 0));
        ViewCompat.setBackground(req, drawable);
    }
}
