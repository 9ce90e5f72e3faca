package t4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tormelin.ApplicationInit;

/**
 * Runs work on the main thread, alone or tied to a view (dropped with the view's callbacks).
 */
public final class ActivityNavigator {
    public static Context appContext = ApplicationInit.appContext;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    public static void post(Runnable work) {
        MAIN.post(work);
    }

    public static void postDelayed(View view, Runnable work, long delayMillis) {
        if (view != null) {
            view.postDelayed(work, delayMillis);
        }
    }

    public static void removeCallbacks(View view, Runnable work) {
        if (view != null) {
            view.removeCallbacks(work);
        }
    }
}
