package pages;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ActivityNavigator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    /** Runs the task on the main thread after the current work, while the activity is alive. */
    public static void post(final Activity activity, final Runnable task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isInvalid(activity)) {
                    task.run();
                }
            }
        });
    }
}
