package com.tormelin.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.View;

/**
 * Theme and visibility of the screen that a view or context belongs to.
 */
public final class ActivityStateUtils {
    private ActivityStateUtils() {
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isNightConfiguration(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * A screen with its own theme (ActivityCallback) decides; any other context follows its
     * configuration.
     */
    public static boolean isDayMode(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        if (activity instanceof ActivityCallback) {
            return ((ActivityCallback) activity).isDayMode();
        }
        return !isNightConfiguration(context);
    }

    public static boolean isDayMode(View view) {
        return view == null || isDayMode(view.getContext());
    }

    public static boolean isNightMode(View view) {
        return !isDayMode(view);
    }

    /**
     * True when the view is shown and its screen is in front: a BaseActivity must be resumed,
     * any other activity must not be finishing.
     */
    public static boolean isVisible(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Activity activity = findActivity(view.getContext());
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isActivityResumed();
        }
        return activity != null && !activity.isFinishing();
    }
}
