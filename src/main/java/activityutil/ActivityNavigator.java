/*
 * Runs tasks on the main thread through one shared Handler, and only if the activity is neither
 * null nor finishing nor destroyed at the moment the task runs. runWithLogin first checks that an
 * account is signed in.
 */
package activityutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.zone.sessionmanage.UserLoginActivity;

import account.UserSession;

/**
 * Runs work for an activity on the main thread, only while the activity is still there.
 */
public final class ActivityNavigator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    public static void runOnUi(final Activity activity, final Runnable task) {
        // On the main thread the task runs at once without posting; otherwise it is posted, and
        // the activity check is made when it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runWhenActive(activity, task);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    runWhenActive(activity, task);
                }
            });
        }
    }

    public static void runWhenActive(Activity activity, Runnable task) {
        if (!ActivityUtils.isInvalid(activity)) {
            task.run();
        }
    }

    public static void postDelayed(final Activity activity, final Runnable task, long delayMillis) {
        // The task is always posted, even from the main thread, so the activity check is made
        // after the delay.
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                runWhenActive(activity, task);
            }
        }, delayMillis);
    }

    /**
     * Runs the task for a signed-in user; without one, opens the login screen instead.
     */
    public static void runWithLogin(final Activity activity, final Runnable task) {
        runOnUi(activity, new Runnable() {
            @Override
            public void run() {
                if (UserSession.current != null) {
                    task.run();
                } else {
                    // The task is not kept, so it does not run after the login.
                    activity.startActivity(new Intent(activity, UserLoginActivity.class));
                }
            }
        });
    }
}
