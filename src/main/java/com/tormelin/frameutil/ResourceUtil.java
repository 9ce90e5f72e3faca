/*
 * Reads strings, booleans, colours and drawables from the app's resources through the application
 * context in ApplicationInit.appContext, so callers need no Context of their own.
 */
package com.tormelin.frameutil;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormelin.ApplicationInit;

/**
 * Reads the app's resources through the application context.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }

    public static boolean getBoolean(int id) {
        return ApplicationInit.appContext.getResources().getBoolean(id);
    }

    public static int getColor(int id) {
        // ContextCompat picks the platform call that fits the device's API level, so colours and
        // drawables resolve on older releases too.
        return ContextCompat.getColor(ApplicationInit.appContext, id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(ApplicationInit.appContext, id);
    }
}
