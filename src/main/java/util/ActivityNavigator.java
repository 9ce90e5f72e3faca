package util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Puts work on the main thread, on a view's queue or after a delay; work for an activity runs only
 * while the activity is still open.
 */
public final class ActivityNavigator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    public static void post(Runnable work) {
        MAIN.post(work);
    }

    public static void postDelayed(Runnable work, long delayMillis) {
        MAIN.postDelayed(work, delayMillis);
    }

    /** Runs the work on the main thread: at once where the caller is on it, else posted. */
    public static void runOnMainThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            MAIN.post(work);
        }
    }

    public static void cancel(Runnable work) {
        MAIN.removeCallbacks(work);
    }

    /** Runs the work on the main thread, at once where the caller is on it, while the activity is open. */
    public static void run(final Activity activity, final Runnable work) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    work.run();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            MAIN.post(guarded);
        }
    }

    public static void postDelayed(final Activity activity, final Runnable work, long delayMillis) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    work.run();
                }
            }
        }, delayMillis);
    }

    public static void post(View view, Runnable work) {
        if (view != null) {
            view.post(work);
        }
    }

    public static void postDelayed(View view, Runnable work, long delayMillis) {
        if (view != null) {
            view.postDelayed(work, delayMillis);
        }
    }

    public static void removeCallbacks(View view, Runnable work) {
        if (view != null) {
            view.removeCallbacks(work);
        }
    }
}
