package com.tormelin.bookread.text.readfile;

import android.content.Context;

/**
 * The pay method tabs of the chapter-end recharge panel: ThirdPayInfoAdapter's tabs, whose icons
 * ask the chapter-end panel (setSelectListener) to draw again.
 */
public class ThirdPayInfoInChapterEndAdapter extends ThirdPayInfoAdapter {
    /** @param style kept from its callers; the tabs look the same */
    public ThirdPayInfoInChapterEndAdapter(Context context, int style) {
        super(context);
    }

    public void setSelectListener(BaseSlotPage.Callback2 listener) {
        setListener(listener);
    }
}
