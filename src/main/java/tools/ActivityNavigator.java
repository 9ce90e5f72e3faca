package tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.net.utils.ExecutorHolder;

import java.util.concurrent.Executor;

/**
 * The main thread's queue (delayed work and its cancelling, work for a screen) and the app's
 * background executor.
 */
public final class ActivityNavigator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    public static void postDelayed(Runnable work, long delayMillis) {
        MAIN.postDelayed(work, delayMillis);
    }

    public static void cancel(Runnable work) {
        if (work != null) {
            MAIN.removeCallbacks(work);
        }
    }

    public static void cancelDelayed(Runnable work) {
        cancel(work);
    }

    /**
     * Runs work on the activity's main thread; nothing when the activity is gone.
     */
    public static void runOnActivity(Activity activity, Runnable work) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(work);
    }

    public static Executor getExecutor() {
        return ExecutorHolder.getExecutor();
    }
}
