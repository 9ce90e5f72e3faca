package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.SettingContent;

/**
 * The paint of the reader's info bars (the page's caption line and its state strip): small text
 * in the reader's text colour.
 */
public final class StateBarHelper {
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StateBarHelper() {
    }

    public static Paint getPaint() {
        PAINT.setTextSize(Utils.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 12));
        PAINT.setColor(SettingContent.getInstance().getTextColor());
        return PAINT;
    }
}
