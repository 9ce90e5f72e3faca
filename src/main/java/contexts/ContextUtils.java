package contexts;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.ActivityUtils;

/**
 * The activity behind a context or a view, or null where there is none.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static Activity getActivity(Context context) {
        return ActivityUtils.getActivity(context);
    }

    public static Activity getActivityFromView(View view) {
        return ActivityUtils.getActivity(view);
    }
}
