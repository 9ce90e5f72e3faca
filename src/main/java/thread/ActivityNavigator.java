package thread;

import android.app.Activity;

/**
 * Work for the main thread: at once where the caller is on it, posted otherwise.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void runOnMainThread(Runnable work) {
        uiutil.ActivityNavigator.runOnMainThread(work);
    }

    public static void runOnUiThread(Activity activity, Runnable work) {
        uiutil.ActivityNavigator.runOnUiThread(activity, work);
    }
}
