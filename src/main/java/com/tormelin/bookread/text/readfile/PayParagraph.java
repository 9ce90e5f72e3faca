/*
 * Is a slot paragraph that hosts a pay view inside the page. Each PayParaView is drawn from a
 * per-context object pool in createView, bound to this paragraph, and given back to that pool in
 * recycle2 after being cleared. When the view is attached, it is added to the parent ViewGroup,
 * and the chapter index is stored in preferences before the chapter is bound. remeasure, relayout
 * checks and touch forwarding work on that single content view.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectPool;

import page.PageContext;
import prefs.PreferenceManager;
import ui.DimenUtils;

public class PayParagraph extends BaseSlotPage<PayParaView> {
    public static final int INVALID_OFFSET = -2000;
    public int offset = 0;

    public PayParagraph(Context context, StringBuffer text, PageContext pageContext) {
        super(context, text, pageContext.getWidth(), null);
    }

    public PayParagraph(PayParagraph paragraph) {
        super(paragraph);
    }

    @Override
    public boolean hasBackground() {
        return false;
    }

    @Override
    public int getVerticalPadding() {
        return DimenUtils.dpToPx(20.0F);
    }

    /**
     * Relayout is needed when getMaxWidth is below the shown text height, or more than 120dp above
     * it. For example, with textShowHeight 500 and 120dp equal to 360px, any value under 500 or
     * over 860 triggers it.
     */
    @Override
    public boolean shouldRelayout(int textShowHeight) {
        float height = this.getMaxWidth();
        if (height < textShowHeight) {
            return true;
        }
        return height > textShowHeight + DimenUtils.dpToPx(120.0F);
    }

    @Override
    public float getBackgroundOffset(float textShowHeight, float bgShowHeight) {
        // Centres the text inside a taller background; a background of 300 with text of 200 gives
        // an offset of 50.
        if (bgShowHeight > textShowHeight) return (bgShowHeight - textShowHeight) / 2;
        else return 0;
    }

    @Override
    public void expose() {
        super.expose();
    }

    @Override
    public void onAttachView(PayParaView view) {
        // The index is stored before bindChapter, so the key already holds this chapter's index
        // while the view binds.
        PreferenceManager.getInstance().putInt(PayInfoView.PAY_CHAPTER_INDEX_KEY, this.chapter.chapterIndex);

        view.bindChapter(chapter);
    }

    @Override
    public PayParaView createView(Context context) {
        // The pooled view gets this paragraph as its owner before it is returned.
        PayParaView payParaView = ContextObjectPoolCenter.getInstance(context, PayParaView.class).create();
        payParaView.setParagraph(this);
        return payParaView;
    }

    @Override
    @Deprecated
    public boolean onTouchEvent(float x, float y, int action) {
        if (contentView == null) return false;

        // y becomes relative to the paragraph's own top. Taps at or above it, and taps at
        // non-positive x, are not consumed.
        y = y - getHeight2();
        if (y <= 0) return false;

        if (x <= 0) {
            return false;
        }
        // A synthetic event is built for the content view and recycled right after dispatch, so it
        // is not held past this call.
        MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), action, x, y, 0);
        boolean result = contentView.dispatchTouchEvent(event);
        event.recycle();
        return result;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void attachView(ViewGroup parent) {
        super.attachView(parent);

        final View textEntryView = contentView;
        if (textEntryView != null) {
            ((PayParaView) textEntryView).attachTo(parent);
        }
    }

    public void remeasure() {
        final View textEntryView = contentView;
        if (textEntryView != null && ((PayParaView) textEntryView).isAttached()) {
            // Measures exactly slot width by getMaxWidth, and only while the view reports itself
            // attached.
            textEntryView.measure(
                    View.MeasureSpec.makeMeasureSpec((int) getSlotWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) getMaxWidth(), View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void recycle2() {
        // contentView is read before super.recycle2, so the view can still be cleared and returned
        // to its pool afterwards.
        PayParaView v = contentView;
        super.recycle2();
        if (v != null) {
            v.clear();
            ObjectPool pool = ContextObjectPoolCenter.getInstance(v.getContext(), PayParaView.class);
            if (pool != null) {
                pool.release(v);
            }
        }
    }

    @Override
    public boolean isTappable() {
        return false;
    }

    @Override
    public void recycleView() {
        PayParaView view = getSlotView();
        if (view != null) {
            view.onViewRecycled();
        }
    }
}
