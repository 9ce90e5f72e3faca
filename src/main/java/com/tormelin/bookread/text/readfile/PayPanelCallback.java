/*
 * Contract for a pay panel bound to response data, a chapter id and page info, with view, refresh,
 * exposure and release hooks.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.netprotocol.BaseNdData;

public interface PayPanelCallback {
    int getType();

    void bind(BaseNdData data, long chapterId, BookChapterInfo pageInfo);

    void setListener(BaseSlotPage baseSlotPage);

    View getView();

    void onRefresh();

    View[] getExposeViews();

    void release();

    boolean isShown();
}
