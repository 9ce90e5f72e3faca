package ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.ApplicationInit;

/**
 * Where the user came from: the sendid of the last link that carried one. Set by the ndaction
 * dispatch, read where requests report their source. Also puts a screen's work on the main
 * thread, run only while the screen is still there.
 */
public final class ActivityNavigator {
    public static String sendId;
    public static Context appContext = ApplicationInit.appContext;
    public static Context context = ApplicationInit.appContext;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The main thread's handler, for work that belongs to no screen. */
    public static final Handler handler = MAIN;

    private ActivityNavigator() {
    }

    public static void post(Activity activity, Runnable work) {
        postDelayed(activity, work, 0L);
    }

    /** Runs the work on the main thread after the delay, unless the activity has gone by then. */
    public static void postDelayed(final Activity activity, final Runnable work, long delayMillis) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!uiutil.ActivityUtils.isInvalid(activity)) {
                    work.run();
                }
            }
        }, delayMillis);
    }

    /** Runs the work on the main thread after the delay. */
    public static void postDelayed(Runnable work, long delayMillis) {
        MAIN.postDelayed(work, delayMillis);
    }

    public static void runOnUiThread(Activity activity, Runnable work) {
        uiutil.ActivityNavigator.runOnUiThread(activity, work);
    }
}
