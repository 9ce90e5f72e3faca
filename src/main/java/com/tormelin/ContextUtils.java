package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The activity or context behind a view or a context (see ActivityUtils).
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static Activity getActivity(Context context) {
        return ActivityUtils.getActivity(context);
    }

    public static Activity getActivity(View view) {
        return ActivityUtils.getActivity(view);
    }

    /**
     * The view's activity where it has one, else its own context.
     */
    public static Context findContext(View view) {
        return ActivityUtils.getContext(view);
    }
}
