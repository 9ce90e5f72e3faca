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

    public static ActionDispatcher from(Activity activity) {
        return with(activity);
    }

    /**
     * Runs the link (an ndaction: link or a web address) from the screen.
     */
    public void execute(String url) {
        if (activity == null || activity.isFinishing() || url == null) {
            return;
        }
        NdActionExecutor.open(activity, url, null);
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
