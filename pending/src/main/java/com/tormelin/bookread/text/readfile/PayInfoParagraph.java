package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectPool;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.storage.KVFactory;

/**
 * 章节购买信息Item
 */
public class PayInfoParagraph extends ViewParagraph<PayParaView> {
    public static final int INVALID_OFFSET = -2000;

    public int pageIndex = 0;

    public PayInfoParagraph(Context context, final StringBuffer originFullText, TXTtypeset typeset) {
        super(context, originFullText, typeset.getWidth(), null);
    }

    @Override
    public int getMarginTop() {
        return Utils.dipToPx(20.0f);
    }

    @Override
    public boolean shouldDrawDivider() {
        return false;
    }

    @Override
    public void onLayoutChanged(int currentWidth) {
        updateWidth(currentWidth);
    }

    @Override
    public void bindView(PayParaView ciew) {
        // The pay style is stored globally on every bind, so the most recently bound paragraph
        // sets it.
        KVFactory.getDefault().putInt(PayInfoView.KEY_PAY_STYLE, data.payStyle);
        ciew.bindData(data);
    }

    @Override
    @Deprecated
    public boolean dispatchTouch(float rx, float ry, int action) {
        if (null == contentView) return false;

        // Move the touch from page coordinates into the view's own by subtracting the paragraph's
        // top offset. Touches at or above the top edge, or at x <= 0, are ignored.
        ry -= getOffsetTop();
        if (ry <= 0) return false;

        if (rx <= 0) return false;

        // The event is recycled right after dispatch, so the view must not hold on to it.
        MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), action, rx, ry, 0);
        boolean result = contentView.dispatchTouchEvent(event);
        event.recycle();
        return result;
    }

    @Override
    public PayParaView createView(Context context) {
        // Views come from a pool kept per context and view class; recycle() releases them back to
        // the same pool once the paragraph is done.
        ObjectPool pool = ContextObjectPoolCenter.getInstance(context, PayParaView.class);
        PayParaView payParaView = (PayParaView) pool.create();
        payParaView.setParagraph(this);

        return payParaView;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void remeasureView() {
        // Measure only once the view reports ready, using the paragraph's width and height as
        // exact sizes.
        if (contentView != null && ((PayParaView) contentView).isViewReady()) {
            contentView.measure(View.MeasureSpec.makeMeasureSpec((int) getViewWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) getViewHeight(), View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void expose() {
        super.expose();
    }

    @Override
    public void refreshView() {
        PayParaView payParaView = getContentView();
        if (payParaView != null) {
            payParaView.refresh();
        }
    }

    @Override
    public void attachView(ViewGroup mParent) {
        super.attachView(mParent);

        if (contentView != null) {
            ((PayParaView) contentView).attachTo(mParent);
        }
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void recycle() {
        // Keep the view before super.recycle() so it can still be reset and handed back to the
        // pool after the paragraph lets go of it.
        PayParaView payParaView = this.contentView;
        super.recycle();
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
