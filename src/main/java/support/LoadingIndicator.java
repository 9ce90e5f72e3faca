package support;

import android.app.Activity;

import com.tormelin.frame.activity.BaseActivity;

/**
 * The waiting indicator that a screen shows over its content.
 */
public final class LoadingIndicator {
    private LoadingIndicator() {
    }

    public static void hide(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }
}
