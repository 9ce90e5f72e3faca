package com.tormelin.pay;

import com.tormelin.mvp.BaseMvpActivity;

import mvpbase.BasePresenterApi;

/**
 * Base of the coin bundle page: an MVP screen that knows the book it sells for and the pay entry
 * it was opened from, and shows a waiting box while its page loads.
 */
public abstract class AbsPayActivity<P extends BasePresenterApi> extends BaseMvpActivity<P> {

    /** The book the page was opened for, or null. */
    public abstract String getBookId();

    /** The pay entry (page source) the page was opened from, sent with its request. */
    public abstract String getPayId();

    /** Whether the page sells coins itself. */
    public boolean isSupportRecharge() {
        return false;
    }

    public void showWaiting() {
        showWaiting(0);
    }
}
