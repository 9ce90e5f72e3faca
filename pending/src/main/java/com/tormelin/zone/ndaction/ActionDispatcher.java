package com.tormelin.zone.ndaction;

import android.app.Activity;

import resource.NdActionExecutor;

/**
 * Runs the app's own links from a screen, by what they do.
 */
public final class ActionDispatcher {
    private final Activity activity;

    private ActionDispatcher(Activity activity) {
        this.activity = activity;
    }

    public static ActionDispatcher with(Activity activity) {
        return new ActionDispatcher(activity);
    }

    /**
     * Opens the coin shop (the recharge link).
     */
    public void openRecharge() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NdActionExecutor.open(activity, NdActionHandler.ActionUrlBuilder.format(NdActionHandler.ACTION_RECHARGE, ""), null);
    }
}
