package app.advertise.web;

import android.os.Message;

import com.tormelin.advertise.RewardVediolAdvertiseListener;

import callback.ActionCallback;

/**
 * Forwards what it is sent to delegate: messages sent or obtained through this handler are
 * dispatched to delegate when they arrive. With a null delegate they, and the other overridden
 * calls, do nothing.
 */
public abstract class DelegatingHandler extends ActionCallback {
    public final ActionCallback delegate;

    public DelegatingHandler(ActionCallback delegate) {
        super(0);
        this.delegate = delegate;
    }

    public RewardVediolAdvertiseListener getRewardVideoListener() {
        // Returns null when delegate is null or does not implement the listener interface.
        return (delegate instanceof RewardVediolAdvertiseListener) ? (RewardVediolAdvertiseListener) delegate : null;
    }


    @Override
    public void dispatchMessage(Message msg) {
        if (delegate != null)
            delegate.dispatchMessage(msg);
    }

    @Override
    public void onExecuteSuccess() {
        if (delegate != null)
            delegate.onExecuteSuccess();
    }
}
