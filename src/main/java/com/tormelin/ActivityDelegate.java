/*
 * Implements the launcher interfaces of both ActionRouter types by passing every link to
 * ApplicationInit.openLink.
 */
package com.tormelin;

import android.app.Activity;

import callback.ActionCallback;
import z4.ActionRouter;

public final class ActivityDelegate implements ActionRouter.ActivityLauncher, router.ActionRouter.ActivityLauncher
{

    public ActivityDelegate() {
    }

    public ActivityDelegate(int unused) {
    }

    @Override
    public void launch(Activity context, String link) {
        // A plain launch is a launch with a null callback.
        launchWithCallback(context, link, (ActionCallback)null);
    }

    @Override
    public final void launchWithCallback(Activity context, String link,
            ActionCallback callback) {
        ApplicationInit.openLink(context, link, callback);
    }
}
