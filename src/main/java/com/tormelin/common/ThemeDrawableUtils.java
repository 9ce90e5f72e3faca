package com.tormelin.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormelin.ApplicationInit;

/**
 * Drawables by name for the reader's day or night look: in night mode the "_night" drawable of
 * the name where the app has one, else the name's own.
 */
public final class ThemeDrawableUtils {
    private ThemeDrawableUtils() {
    }

    /**
     * @param tint a colour the drawable is tinted with, 0 for none
     * @return the drawable, or null where the app has none of the name
     */
    public static Drawable getDrawable(String name, int tint, boolean dayMode) {
        Context context = ApplicationInit.appContext;
        int id = 0;
        if (!dayMode) {
            id = context.getResources().getIdentifier(name + "_night", "drawable", context.getPackageName());
        }
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        if (id == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable != null && tint != 0) {
            drawable = drawable.mutate();
            drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
