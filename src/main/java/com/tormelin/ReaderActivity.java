package com.tormelin;

import android.os.Looper;
import android.os.MessageQueue;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import clicks.ClickThrottle;

/**
 * The base of the reading screens (the text reader): an app page, kept in the activity stack,
 * with what the reader asks of its screen: swiping away only where the page allows it (the
 * reader turns it on and off as the page changes), idle work that can be taken back, a waiting
 * overlay that back can't close, the status bar mode, and a guard against repeated taps.
 */
public class ReaderActivity extends BaseActivity {
    /** Taps on the same key within this time count as repeated. */
    public static final long REPEAT_CLICK_MILLIS = 800;

    private boolean readerFlingExit = true;
    private final Map<Runnable, MessageQueue.IdleHandler> idleWorks = new HashMap<>();

    public void enableFlingExit() {
        readerFlingExit = true;
    }

    @Override
    public void disableFlingExit() {
        readerFlingExit = false;
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return readerFlingExit;
    }

    /** Runs the work once when the main thread is next idle; removeIdleWork takes it back. */
    @Override
    public void workOnIdle(final Runnable work) {
        if (work == null || isDestroyed()) {
            return;
        }
        removeIdleWork(work);
        MessageQueue.IdleHandler idle = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                idleWorks.remove(work);
                if (!isDestroyed()) {
                    work.run();
                }
                return false;
            }
        };
        idleWorks.put(work, idle);
        Looper.myQueue().addIdleHandler(idle);
    }

    public void removeIdleWork(Runnable work) {
        if (work == null) {
            return;
        }
        MessageQueue.IdleHandler idle = idleWorks.remove(work);
        if (idle != null) {
            Looper.myQueue().removeIdleHandler(idle);
        }
    }

    /** The waiting overlay over the whole screen, which back does not close. */
    public void showWaitingAll() {
        showWaiting(false, 0);
    }

    /** Status bar mode 0 reads in full screen; any other mode shows the status bar. */
    public void updateStatueBarMode(int mode) {
        if (mode == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** True where the same key was tapped less than REPEAT_CLICK_MILLIS ago. */
    public boolean isRepeatedClick(int key) {
        return !ClickThrottle.isAllowed(key, REPEAT_CLICK_MILLIS);
    }

    @Override
    protected void onDestroy() {
        for (MessageQueue.IdleHandler idle : idleWorks.values()) {
            Looper.myQueue().removeIdleHandler(idle);
        }
        idleWorks.clear();
        super.onDestroy();
    }
}
