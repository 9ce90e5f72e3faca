package com.tormelin.common.view;

import android.content.Context;

/**
 * Texts of the pay panels and pop-up cards with their figures styled, as those files name it (see
 * ShapeUtils.styleText: a colour of 0 and a size of 0 keep the text's own).
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static CharSequence formatColorText(Context context, String text, int color, boolean underline, boolean bold, int textSize) {
        return ShapeUtils.styleText(context, text, color, underline, bold, textSize);
    }

    public static CharSequence buildHighlightText(Context context, String text, int color, boolean underline, boolean bold, int textSize) {
        return ShapeUtils.styleText(context, text, color, underline, bold, textSize);
    }

    /** As formatColorText; with html the text is read as HTML first. */
    public static CharSequence formatText(Context context, String text, int color, boolean underline, boolean bold, int textSize, boolean html) {
        return ShapeUtils.buildText(context, text, color, underline, bold, textSize, html);
    }
}
