package framework;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

public final class ContextUtils {
    private ContextUtils() {
    }

    /**
     * The size in pixels on this screen of dp density-independent pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * True when there is no activity, or it is finishing or destroyed.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
