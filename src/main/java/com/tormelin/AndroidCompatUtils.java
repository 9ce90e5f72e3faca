package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The activity behind a view or a context, as the pay panels name it (see ActivityUtils).
 */
public final class AndroidCompatUtils {
    private AndroidCompatUtils() {
    }

    public static Activity getActivity(Context context) {
        return ActivityUtils.getActivity(context);
    }

    public static Activity getActivity(View view) {
        return ActivityUtils.getActivity(view);
    }
}
