/*
 * Shows a recharge card's average price in a bar and hides the bar when there is none. The
 * constructor finds the layout's text view once, setStyleType sizes that text, and setData fills
 * it or hides the layout.
 */
package com.tormelin.bookread.text.readfile;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pricing.AvgPriceInfo;

/**
 * The bar under a recharge card's price that shows the average price it comes to; hidden without
 * one. Style type 1 is the large card, whose text is larger.
 */
public class AvgPriceHolder {
    static final float TEXT_SP = 10f;
    static final float LARGE_TEXT_SP = 12f;

    public final View layout;
    private final TextView text;

    public AvgPriceHolder(View layout) {
        this.layout = layout;
        this.text = findText(layout);
    }

    /**
     * Searches depth-first in child order: the view itself if it is a TextView, else the first
     * TextView among its descendants, else null, which makes later text calls do nothing.
     */
    static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setStyleType(int styleType) {
        if (text != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, styleType == 1 ? LARGE_TEXT_SP : TEXT_SP);
        }
    }

    public void setData(AvgPriceInfo info) {
        String shown = info == null ? null : info.getAvgPriceText();
        // Null info, a null or empty text, or no text view each give GONE, and text is only set
        // when shown.
        boolean visible = shown != null && !shown.isEmpty() && text != null;
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            text.setText(shown);
        }
    }
}
