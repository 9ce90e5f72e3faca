package com.tormelin.frame.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up that explains a line of the pay panel: the text on a dark bubble by day, a light one
 * by night; a tap outside closes it.
 */
public class TipPopupWindow extends PopupWindow {
    public final PopupContentView contentView;

    public TipPopupWindow(Context context, String text, boolean nightMode) {
        super(context);
        contentView = new PopupContentView(context, text, true);
        contentView.setBgColor(Color.parseColor(nightMode ? "#E5FFFFFF" : "#E5000000"));
        contentView.setTextColor(nightMode ? Color.parseColor("#333333") : Color.WHITE);
        contentView.setMaxWidth(Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.7f));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
