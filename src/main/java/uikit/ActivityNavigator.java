/*
 * Hands delayed tasks bound to an activity on to frameutil.ActivityNavigator, which posts and
 * removes them. Also exposes the application context, copied once when this class is first loaded.
 */
package uikit;

import android.app.Activity;
import android.content.Context;

import com.tormelin.ApplicationInit;

public class ActivityNavigator {
    /** The application context, set when the app starts (read after ApplicationInit.onCreate). */
    public static final Context appContext = ApplicationInit.appContext;

    public static void postTask(Activity activity, Runnable task, long delayMillis) {
        frameutil.ActivityNavigator.postTask(activity, task, delayMillis);
    }

    public static void removeTask(Activity activity, Runnable task) {
        frameutil.ActivityNavigator.removeTask(activity, task);
    }
}
