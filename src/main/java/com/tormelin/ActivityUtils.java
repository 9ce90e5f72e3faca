/*
 * Finds the activity behind a view or a context by following each wrapper down to its base context
 * until an Activity turns up. The view overloads and the alias methods all end in that context
 * walk, and getContext falls back to the view's own context when the walk finds no activity.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The activity behind a view or a context: the context itself, or one that it wraps.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A context that is neither an Activity nor a wrapper has nothing further to unwrap,
            // so the walk ends with null.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would make the loop spin forever, so it is treated as
            // a dead end.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    @Nullable
    public static Activity getActivity(@Nullable View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    @Nullable
    public static Activity fromView(@Nullable View view) {
        return getActivity(view);
    }

    @Nullable
    public static Activity findActivity(@Nullable View view) {
        return getActivity(view);
    }

    @Nullable
    public static Activity fromContext(@Nullable Context context) {
        return getActivity(context);
    }

    /**
     * The view's activity where it has one, else its own context; null without a view.
     */
    @Nullable
    public static Context getContext(@Nullable View view) {
        if (view == null) {
            return null;
        }
        Activity activity = getActivity(view);
        // A view whose context chain holds no Activity still yields a usable context here rather
        // than null.
        return activity != null ? activity : view.getContext();
    }
}
