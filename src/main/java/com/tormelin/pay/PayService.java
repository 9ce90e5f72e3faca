package com.tormelin.pay;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;

/**
 * The third-party pay bubble of a pay page (the coin shop, the reader's pay panel): a tip that
 * points at a pay method and says what it gives, shown above the page and released by the first
 * touch. The guide stub holds the page's pay area, the bubble stub the tip.
 */
public class PayService implements PayInputHandler {
    public final FragmentActivity activity;
    public final AsyncViewStub guideStub;
    public final ThirdPayBubbleView bubbleView;
    /** How far above the bottom of the page the tip stands, in pixels. */
    public final int bottomOffset;
    public ThirdPayBubbleView.BubbleData bubbleData;

    public PayService(FragmentActivity activity, AsyncViewStub guideStub, AsyncViewStub bubbleStub) {
        this(activity, guideStub, bubbleStub, 0);
    }

    public PayService(FragmentActivity activity, AsyncViewStub guideStub, AsyncViewStub bubbleStub, int bottomOffset) {
        this.activity = activity;
        this.guideStub = guideStub;
        this.bottomOffset = bottomOffset;
        this.bubbleView = new ThirdPayBubbleView(activity, bubbleStub);
    }

    /** Keeps the bubble that the page's data offers; it shows with showTip. */
    public void setup(ThirdPayBubbleView.BubbleData data) {
        bubbleData = data;
    }

    /**
     * Shows the kept bubble over hintView, the pay method it tells of.
     */
    public void showTip(View hintView) {
        if (bubbleData == null || hintView == null) {
            return;
        }
        int[] location = new int[2];
        hintView.getLocationInWindow(location);
        bubbleData.marginStart = location[0];
        bubbleData.marginBottom = bottomOffset;
        bubbleView.setData(bubbleData);
    }

    /**
     * The reader's pay panel: the bubble of its shop screen over targetView.
     */
    public void showScreenDialog(View targetView, Response_20002_NewShopScreen screenInfo) {
        if (targetView == null || screenInfo == null) {
            return;
        }
        bubbleData = new ThirdPayBubbleView.BubbleData(0, screenInfo.bubbleGuide, screenInfo.thirdGuidePop);
        showTip(targetView);
    }

    public boolean isShowing() {
        View view = bubbleView.getView();
        return view != null && view.isShown();
    }

    public boolean isActive() {
        return isShowing();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return bubbleView.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return bubbleView.dispatchTouchEvent(event);
    }

    @Override
    public boolean isHandlingTouch() {
        return isShowing();
    }

    @Override
    public void expose() {
        bubbleView.expose();
    }

    @Override
    public void onDestroy() {
        bubbleView.onDestroy();
        bubbleData = null;
    }

    @Override
    public void release() {
        bubbleView.release();
    }
}
