package app.advertise.web;

import android.os.Message;

import com.tormelin.advertise.RewardVediolAdvertiseListener;

import action.ActionCallback;

/**
 * Forwards each overridden call to delegate. With a null delegate those calls do nothing, except
 * obtainMessage, which falls back to this handler's own implementation.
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
    public void handleMessage(Message msg) {
        if (delegate != null)
            delegate.handleMessage(msg);
    }

    @Override
    public Message obtainMessage(int what) {
        // Falls back to super so callers still get a Message when there is no delegate.
        return delegate != null ? delegate.obtainMessage(what) : super.obtainMessage(what);
    }

    @Override
    public Message obtainMessage() {
        return delegate != null ? delegate.obtainMessage() : super.obtainMessage();
    }

    @Override
    public void onExecuteSuccess() {
        if (delegate != null)
            delegate.onExecuteSuccess();
    }

    @Override
    public void removeCallbacksAndMessages(Object callback) {
        if (delegate != null)
            delegate.removeCallbacksAndMessages(callback);
    }

    @Override
    public void sendEmptyMessage(int what) {
        if (delegate != null)
            delegate.sendEmptyMessage(what);
    }

    @Override
    public void sendMessage(Message message) {
        if (delegate != null)
            delegate.sendMessage(message);
    }

    @Override
    public void setOnNdActionListener(ActionCallback.OnNdActionListener onNdActionListener) {
        if (delegate != null)
            delegate.setOnNdActionListener(onNdActionListener);
    }
}
