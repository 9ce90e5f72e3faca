package com.tormelin.frame.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * A popup over the whole activity that dims what lies behind it by getAlpha.
 */
public abstract class BasePopupWindow<H extends BaseWindow.ViewHolder> extends AbsPopupWindow<H> {

    /** The holder of a popup's views. */
    public interface ViewBinder extends AbsPopupWindow.ViewHolder {
    }

    /**
     * @param context the activity the popup shows over
     * @param holder  the holder of the views, or null for the one createViewHolder makes
     */
    public BasePopupWindow(Context context, H holder) {
        super((Activity) context, holder);
        setBackgroundDrawable(new ColorDrawable(Color.argb(getAlpha(), 0, 0, 0)));
    }

    /**
     * How dark the shade behind the popup is, 0 (none) to 255 (black).
     */
    public abstract int getAlpha();
}
