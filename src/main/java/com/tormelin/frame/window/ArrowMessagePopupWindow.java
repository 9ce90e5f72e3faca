package com.tormelin.frame.window;

import android.content.Context;
import android.view.View;

/**
 * A message on a bubble whose arrow points up at the view it shows under: a tip pop-up
 * (TipPopupWindow: a dark bubble by day, a light one by night, closed by a tap outside) whose
 * colour, width and corners its caller may set.
 */
public class ArrowMessagePopupWindow extends TipPopupWindow {
    public ArrowMessagePopupWindow(Context context, String text, boolean dayMode) {
        super(context, text, !dayMode);
    }

    public void setBgColor(int color) {
        contentView.setBgColor(color);
    }

    public void setCornerRadius(int radius) {
        contentView.setCornerRadius(radius);
    }

    /** Shows it under anchor, xOffset right of its left edge and yOffset below it. */
    public void show(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }
}
