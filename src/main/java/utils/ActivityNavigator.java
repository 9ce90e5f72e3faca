package utils;

import android.os.Handler;
import android.os.Looper;
import android.app.Activity;

/**
 * Runs work on the main thread.
 */
public final class ActivityNavigator {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The application's context. */
    public static final android.content.Context appContext = com.tormelin.ApplicationInit.appContext;

    private ActivityNavigator() {
    }

    /**
     * Runs the work now when called on the main thread, else posts it there.
     */
    public static void runOnMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            mainHandler.post(work);
        }
    }

    /** Runs the work on the shared background executor. */
    public static void execute(Runnable work) {
        threading.ActivityNavigator.execute(work);
    }

    public static void runOnUiThread(Activity activity, Runnable work) {
        uiutil.ActivityNavigator.runOnUiThread(activity, work);
    }

    /**
     * Runs the work on the main thread after the delay. The activity is the caller's; the work
     * can be taken back with removeCallbacks.
     */
    public static void postDelayed(Activity activity, Runnable work, long delayMillis) {
        mainHandler.postDelayed(work, delayMillis);
    }

    public static void removeCallbacks(Activity activity, Runnable work) {
        mainHandler.removeCallbacks(work);
    }

    /** Posts the work to the main thread, to run after what is queued there now. */
    public static void post(Runnable work) {
        mainHandler.post(work);
    }

    /** Runs the work on the main thread once the view is attached to its window. */
    public static void postWhenReady(android.view.View view, Runnable work) {
        if (view != null) {
            view.post(work);
        } else {
            mainHandler.post(work);
        }
    }
}
