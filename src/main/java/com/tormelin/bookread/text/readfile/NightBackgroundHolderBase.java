package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.netprotocol.ProtocolData;

import app.tracking.TrackingHelper;

/**
 * The whole-book offer of a chapter's pay panel, drawn on a themed background by its subclasses:
 * once its views are found (initViews) it takes taps and shows itself in the current theme; its
 * exposure and taps are reported with the chapter's tracking data.
 */
public abstract class NightBackgroundHolderBase extends ShopScreenHolderBase<ProtocolData.WholeBookBuy> implements View.OnClickListener {

    public NightBackgroundHolderBase(ViewStub viewStub, int layoutId) {
        super(viewStub, layoutId);
    }

    /** Makes the inflated panel take taps and draws it in the current theme. */
    public void initViews() {
        if (view != null) {
            view.setOnClickListener(this);
        }
        refresh();
    }

    /** Reports the panel seen (when visible enough), with the chapter it sells. */
    public void recordExpose() {
        BookChapterInfo chapter = getChapterInfo();
        if (view != null && chapter != null) {
            TrackingHelper.sendElementExpose(view, chapter.getSensorsData(), chapter);
        }
    }

    /** Reports the tap with the chapter it sells. */
    @Override
    public void onClick(View v) {
        BookChapterInfo chapter = getChapterInfo();
        if (chapter != null) {
            TrackingHelper.sendElementClickView(v, chapter.getSensorsData(), chapter, null);
        }
    }
}
