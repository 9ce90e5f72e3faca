package activity;

import android.app.Activity;

/**
 * Runs a task on a screen's UI thread while the screen is still there.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void runOnUiThread(final Activity activity, final Runnable task) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    task.run();
                }
            }
        });
    }
}
