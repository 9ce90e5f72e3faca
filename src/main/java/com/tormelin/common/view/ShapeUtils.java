package com.tormelin.common.view;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.tormelin.R;

public final class ShapeUtils {
    private ShapeUtils() {
    }

    /**
     * Gives a text view the look of the app's main button: a rounded fill in the accent colour.
     */
    public static void applyButtonStyle(TextView view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(view.getResources().getColor(R.color.button_main, null));
        shape.setCornerRadius(view.getResources().getDimension(R.dimen.button_corner));
        view.setBackground(shape);
        view.setTextColor(view.getResources().getColor(R.color.button_main_text, null));
    }
}
