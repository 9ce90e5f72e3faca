package navigation;

import android.app.Activity;

import frameutil.ActivityNavigator;

/**
 * Work posted to the main thread for an activity; it is dropped once the activity has closed.
 */
public final class ActivityTasks {
    private ActivityTasks() {
    }

    public static void post(Activity activity, Runnable task) {
        ActivityNavigator.post(activity, task);
    }
}
