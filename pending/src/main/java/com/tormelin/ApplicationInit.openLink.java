package com.tormelin;

// Members of ApplicationInit that wait with NdActionHandler (see README, "What waits"): move them
// into src/main/java/com/tormelin/ApplicationInit.java when it comes in, with these imports:
//   android.app.Activity, resource.NdActionExecutor, callback.ActionCallback,
//   z4.ActionRouter
// and register the launcher first thing in onCreate, before ensureInit:
//   ActionRouter.launcher = new ActivityDelegate();

public class ApplicationInit {
    /**
     * Opens an ndaction link from activity, as the app's ActionRouter launcher; callback, if any,
     * hears the action's outcome.
     */
    public static void openLink(Activity activity, String link, ActionCallback callback) {
        NdActionExecutor.open(activity, link, callback);
    }
}
