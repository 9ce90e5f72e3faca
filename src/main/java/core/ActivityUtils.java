package core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ActivityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when the view's activity is gone or going, so a late callback must not touch it. */
    public static boolean isViewDestroyed(View view) {
        if (view == null) {
            return true;
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * True when a tap on the view may act: a second tap on the same view within a second of the
     * last accepted one is refused.
     */
    public static boolean isClickValid(View view) {
        int key = view == null ? 0 : (view.getId() != View.NO_ID ? view.getId() : System.identityHashCode(view));
        return clicks.ClickThrottle.isAllowed(key, 1000L);
    }
}
