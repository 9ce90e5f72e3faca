/*
 * Resolves a colour resource id to its value and applies it as a TextView's text colour.
 */
package com.tormelin;

import android.content.Context;
import android.widget.TextView;

public final class TextColorSetter {
    public static void setTextColorRes(Context context, int colorId, TextView textView) {
        int textColor = context.getResources().getColor(colorId);
        textView.setTextColor(textColor);
    }
}
