package frameutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.frame.activity.BaseActivity;

/**
 * Runs work on the main thread, now or later; work meant for an activity runs only while the
 * activity is still there.
 */
public final class ActivityNavigator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    public static void runIfAlive(Activity activity, Runnable task) {
        if (!ActivityUtils.isInvalid(activity)) {
            task.run();
        }
    }

    public static void runOnUi(final Activity activity, final Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runIfAlive(activity, task);
        } else {
            post(activity, task);
        }
    }

    public static void post(Activity activity, Runnable task) {
        postDelayed(activity, task, 0L);
    }

    public static void postDelayed(final Activity activity, final Runnable task, long delayMillis) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                runIfAlive(activity, task);
            }
        }, delayMillis);
    }

    public static void runDelayed(Activity activity, Runnable task, long delayMillis) {
        postDelayed(activity, task, delayMillis);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /**
     * Posts the task on the activity's own queue where it has one (BaseActivity drops it when it
     * goes), else on the main thread.
     */
    public static void postTask(Activity activity, Runnable task, long delayMillis) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).delayWork(task, delayMillis);
        } else if (activity != null) {
            MAIN.postDelayed(task, delayMillis);
        }
    }

    public static void removeTask(Activity activity, Runnable task) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeWork(task);
        } else {
            MAIN.removeCallbacks(task);
        }
    }
}
