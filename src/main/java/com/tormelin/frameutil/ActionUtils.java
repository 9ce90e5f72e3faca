package com.tormelin.frameutil;

import android.view.View;

import helper.ActionRouter;

/**
 * Runs an ndaction link from a view of a screen (the screen the view is on runs it).
 */
public final class ActionUtils {
    private ActionUtils() {
    }

    public static void performAction(View view, String action) {
        if (view != null && action != null && !action.isEmpty()) {
            ActionRouter.execute(view, action, null);
        }
    }
}
