package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Text looks of the dialogs: the main button, and a text given a colour, size and style.
 */
public final class TextViewUtils {
    private TextViewUtils() {
    }

    /** The main button: white text on a round pink shape (darker at night). */
    public static void applyButtonStyle(TextView button, boolean lightTheme, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(lightTheme ? "#fb5a9c" : "#dd377b"));
        shape.setCornerRadius(radius);
        button.setBackground(shape);
        button.setTextColor(Color.WHITE);
    }

    /**
     * text with color (0: its own) and size in pixels (0: its own), italic and bold as asked.
     */
    public static CharSequence formatStyledText(Context context, String text, int color, int size, boolean italic,
                                                boolean bold) {
        if (text == null) {
            return "";
        }
        SpannableString styled = new SpannableString(text);
        int end = text.length();
        if (color != 0) {
            styled.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size > 0) {
            styled.setSpan(new AbsoluteSizeSpan(size), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        if (style != 0) {
            styled.setSpan(new StyleSpan(style), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}
