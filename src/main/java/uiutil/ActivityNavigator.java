package uiutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Puts work on the main thread: at once where the caller is on it, posted otherwise, or after a
 * delay. The work checks for itself whether its screen is still there.
 */
public final class ActivityNavigator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    public static void runOnMainThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            MAIN.post(work);
        }
    }

    public static void runOnMain(Runnable work) {
        runOnMainThread(work);
    }

    public static void runOnUiThread(Activity activity, Runnable work) {
        if (activity != null) {
            activity.runOnUiThread(work);
        } else {
            runOnMainThread(work);
        }
    }

    public static void runOnUi(Activity activity, Runnable work) {
        runOnUiThread(activity, work);
    }

    public static void post(Runnable work) {
        MAIN.post(work);
    }

    public static void postToUi(Runnable work) {
        MAIN.post(work);
    }

    public static void postOnMain(Runnable work) {
        MAIN.post(work);
    }

    public static void postDelayed(Runnable work, long delayMillis) {
        MAIN.postDelayed(work, delayMillis);
    }

    /**
     * Runs work after delayMillis; the activity is only the caller's, the work checks it.
     */
    public static void runDelayed(Activity activity, Runnable work, long delayMillis) {
        MAIN.postDelayed(work, delayMillis);
    }

    public static void runLater(Activity activity, Runnable work, long delayMillis) {
        MAIN.postDelayed(work, delayMillis);
    }

    public static void post(View view, Runnable work) {
        view.post(work);
    }

    public static void postDelayed(View view, Runnable work, long delayMillis) {
        view.postDelayed(work, delayMillis);
    }

    public static void cancel(View view, Runnable work) {
        if (view != null && work != null) {
            view.removeCallbacks(work);
        }
    }
}
