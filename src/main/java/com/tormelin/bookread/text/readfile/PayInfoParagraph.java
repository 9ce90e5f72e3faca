/*
 * Places a chapter purchase entry as a paragraph on the reader's page. It takes its view from a
 * per-context object pool, binds the chapter to it, and hands the view back to the pool on
 * recycle. The paragraph holds its layout width and page index so the view can be remeasured to
 * the slot size, and it forwards touches to the view after shifting them into the view's
 * coordinates.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectPool;
import com.tormelin.mainutil.tutil.Utils;

import page.PageContext;
import prefs.PreferenceManager;

/**
 * 章节购买信息Item
 * <p>
 * Another version's PayParagraph, under whose type the pay panels (ChapterPayPanel) follow it.
 */
public class PayInfoParagraph extends PayParagraph implements PayHost {
    public static final int INVALID_OFFSET = -2000;

    public int pageIndex = 0;

    public PayInfoParagraph(Context context, final StringBuffer originFullText, PageContext typeset) {
        super(context, originFullText, typeset);
    }

    @Override
    public int getVerticalPadding() {
        return Utils.dipToPx(20.0f);
    }

    @Override
    public boolean hasBackground() {
        return false;
    }

    public void onLayoutChanged(int currentWidth) {
        slotWidth = currentWidth;
    }

    @Override
    public void bindView(PayParaView ciew) {
        // On every bind the chapter's page style is written to preferences under
        // PayInfoView.KEY_PAY_STYLE before the view receives the chapter.
        PreferenceManager.getInstance().putInt(PayInfoView.KEY_PAY_STYLE, chapter.getPageStyle());
        ciew.bindData(chapter);
    }

    @Override
    @Deprecated
    public boolean onTouchEvent(float rx, float ry, int action) {
        if (null == contentView) return false;

        // Touch y is made relative to the view by subtracting getHeight2(); for example, ry 150
        // with getHeight2() 100 dispatches at y 50, while points at or above that top, or at or
        // left of x 0, are rejected.
        ry -= getHeight2();
        if (ry <= 0) return false;

        if (rx <= 0) return false;

        // A new event with equal down and event times is dispatched and recycled at once, and the
        // view's result is returned.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rx, ry, 0);
        boolean result = contentView.dispatchTouchEvent(event);
        event.recycle();
        return result;
    }

    @Override
    public PayParaView createView(Context context) {
        // Views come from a pool keyed by context and PayParaView class, and are linked back to
        // this paragraph.
        ObjectPool pool = ContextObjectPoolCenter.getInstance(context, PayParaView.class);
        PayParaView payParaView = (PayParaView) pool.create();
        payParaView.setParagraph(this);

        return payParaView;
    }

    /** The chapter that the pay entry sells, for its panels. */
    @Override
    public BookChapterInfo getChapter() {
        return chapter;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void remeasureView() {
        if (contentView != null && contentView.isViewReady()) {
            // Only a ready view is measured, with exact specs equal to the slot width and the
            // paragraph height.
            contentView.measure(View.MeasureSpec.makeMeasureSpec((int) getSlotWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) getHeight(), View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void expose() {
        super.expose();
    }

    @Override
    public void onRefresh() {
        PayParaView payParaView = getSlotView();
        if (payParaView != null) {
            payParaView.refresh();
        }
    }

    @Override
    public void attachView(ViewGroup mParent) {
        super.attachView(mParent);

        // After the base attach, the view attaches itself to the same parent.
        if (contentView != null) {
            contentView.attachTo(mParent);
        }
    }

    @Override
    public boolean isTappable() {
        return false;
    }

    @Override
    public void recycle2() {
        // Keep the view before super.recycle2() so it can still be reset and handed back to the
        // pool after the paragraph lets go of it.
        PayParaView payParaView = this.contentView;
        super.recycle2();
        if (payParaView != null) {
            payParaView.onRecycle();

            // 回收到对象池以便复用
            ObjectPool pool = ContextObjectPoolCenter.getInstance(payParaView.getContext(), PayParaView.class);
            if (pool != null) {
                pool.release(payParaView);
            }
        }
    }

    public PayInfoParagraph(PayInfoParagraph paragraph) {
        super(paragraph);
    }
}
