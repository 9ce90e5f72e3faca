package com.tormelin.common.view;

import android.view.View;

/**
 * Sizes of views that are not laid out yet.
 */
public final class MeasureUtils {
    private MeasureUtils() {
    }

    /**
     * The height the view takes at this width, as high as its content needs; 0 without a view.
     */
    public static int measureHeight(View view, int width) {
        if (view == null) {
            return 0;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
