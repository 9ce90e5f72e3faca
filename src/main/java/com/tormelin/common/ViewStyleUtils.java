package com.tormelin.common;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The day (light) or night look of a dialog's views: the texts that are no buttons take the
 * look's text colour; edit boxes take it with their hint a shade lighter.
 */
public final class ViewStyleUtils {
    private static final int LIGHT_TEXT = Color.parseColor("#333333");
    private static final int DARK_TEXT = Color.parseColor("#ccffffff");

    private ViewStyleUtils() {
    }

    public static void applyTheme(View view, boolean lightTheme) {
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            edit.setTextColor(lightTheme ? LIGHT_TEXT : DARK_TEXT);
            edit.setHintTextColor(lightTheme ? Color.parseColor("#999999") : Color.parseColor("#61ffffff"));
        } else if (view instanceof TextView && !view.isClickable()) {
            ((TextView) view).setTextColor(lightTheme ? LIGHT_TEXT : DARK_TEXT);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), lightTheme);
            }
        }
    }
}
