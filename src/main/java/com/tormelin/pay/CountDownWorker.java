package com.tormelin.pay;

import android.os.SystemClock;
import android.view.View;

/**
 * Counts down on a view's queue: tells the listener the time left at every tick and once when the
 * time is up. The ticks stop with stop() or when the view leaves the window.
 */
public class CountDownWorker {
    private static final long DEFAULT_INTERVAL = 1000L;

    private final long intervalMillis;
    private View view;
    private Runnable tick;

    /**
     * @param intervalMillis time between ticks; 0 or less ticks every second
     */
    public CountDownWorker(long intervalMillis) {
        this.intervalMillis = intervalMillis > 0 ? intervalMillis : DEFAULT_INTERVAL;
    }

    public void start(final View view, long durationMillis, final PayProgressListener listener) {
        stop();
        final long endAt = SystemClock.elapsedRealtime() + durationMillis;
        this.view = view;
        tick = new Runnable() {
            @Override
            public void run() {
                if (tick != this) {
                    return;
                }
                long left = endAt - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    tick = null;
                    listener.onComplete();
                    return;
                }
                listener.onProgress(left);
                if (view.isAttachedToWindow()) {
                    view.postDelayed(this, Math.min(intervalMillis, left));
                } else {
                    tick = null;
                }
            }
        };
        view.post(tick);
    }

    public void stop() {
        if (view != null && tick != null) {
            view.removeCallbacks(tick);
        }
        tick = null;
        view = null;
    }
}
