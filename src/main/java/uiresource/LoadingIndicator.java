package uiresource;

import android.app.Activity;

import com.tormelin.frame.activity.BaseActivity;

/**
 * The waiting indicator that a screen shows over its content; nothing for another activity.
 */
public final class LoadingIndicator {
    private LoadingIndicator() {
    }

    public static void show(Activity activity) {
        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).showWaiting(0);
        }
    }

    public static void hide(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }
}
