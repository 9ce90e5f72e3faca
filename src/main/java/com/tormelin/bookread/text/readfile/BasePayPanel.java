/*
 * Base for pay panels that inflate lazily through an async view stub and pass payment results on
 * to a callback set from outside. After each bind it tells that callback the content changed. The
 * attach, detach and swipe hooks are empty defaults that subclasses may override.
 */
package com.tormelin.bookread.text.readfile;

import android.view.ViewGroup;

import app.tracking.Exposable;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.frame.pay.PayNotifier;

public abstract class BasePayPanel<D> extends AsyncViewStubHolder<D> implements Exposable, BaseSlotPage.Callback2 {
    private BaseSlotPage.Callback2 payCallback;
    private PayNotifier.PayListener payProvider;

    public BasePayPanel(AsyncViewStub viewStub) {
        super(viewStub);
    }

    public void setPayProvider(PayNotifier.PayListener x) {
        this.payProvider = x;
    }

    public void setPayCallback(BaseSlotPage.Callback2 w) {
        this.payCallback = w;
    }

    @Override
    public void onAfterBind() {
        if (payCallback != null) {
            payCallback.onContentChanged();
        }
    }

    @Override
    public void onPayCancelled() {
        // A cancel is forwarded as a false result, so the callback sees it the same way as a
        // failed payment.
        notifyPayResult(false);
    }

    @Override
    public void notifyPayResult(boolean value) {
        if (payCallback != null) {
            payCallback.notifyPayResult(value);
        }
    }

    public void onAttachContent(ViewGroup parent) {

    }

    public void onDetachContent() {

    }

    /**
     * Swiping is off by default; a subclass has to override this to turn it on.
     */
    public boolean isSwipeEnabled() {
        return false;
    }

    public BasePayPanel(AsyncViewStub viewStub, int i) {
        super(viewStub);
    }
}
