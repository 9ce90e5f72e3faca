package ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Where the user came from: the sendid of the last link that carried one. Set by the ndaction
 * dispatch, read where requests report their source. And work handed to the main thread.
 */
public final class ActivityNavigator {
    public static String sendId;

    private ActivityNavigator() {
    }

    /**
     * Runs task on the main thread: at once when called there, else posted. It runs whether or not
     * the activity is still there (null included); the task checks that itself.
     */
    public static void runOnUiThread(Activity activity, Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
