package com.tormelin.mainutil.tutil;

import android.util.TypedValue;

import com.tormelin.ApplicationInit;

/**
 * Screen units of the reader's drawing.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * value in the given TypedValue unit (1 is dp), in px.
     */
    public static float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, ApplicationInit.appContext.getResources().getDisplayMetrics());
    }

    public static int dipToPx(float dp) {
        return Math.round(applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp));
    }

    public static int dipToPxInt(float dp) {
        return dipToPx(dp);
    }

    public static float spToPx(float sp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** The screen's width and height, in px. */
    public static int[] getScreenSize() {
        android.util.DisplayMetrics metrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The array, or a copy twice as long when it holds fewer than size values. */
    public static float[] ensureCapacity(float[] array, int size) {
        return array.length >= size ? array : java.util.Arrays.copyOf(array, Math.max(size, array.length * 2));
    }
}
