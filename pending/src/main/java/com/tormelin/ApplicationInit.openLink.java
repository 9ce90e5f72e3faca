package com.tormelin;

// Members of ApplicationInit that wait with NdActionHandler (see README, "What waits"): move them
// into src/main/java/com/tormelin/ApplicationInit.java when it comes in, with these imports:
//   android.app.Activity, com.tormelin.zone.ndaction.NdActionHandler, callback.ActionCallback,
//   logging.ErrorLogger, z4.ActionRouter
// and register the launcher first thing in onCreate, before ensureInit:
//   ActionRouter.launcher = new ActivityDelegate();

public class ApplicationInit {
    /**
     * Opens an ndaction link from activity: the action the link names runs through its handler
     * (the nd_action resource maps names to handlers), and callback, if any, hears its outcome.
     * A link that is no ndaction, or names an action the app has no handler for, does nothing.
     */
    public static void openLink(Activity activity, String link, ActionCallback callback) {
        NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(link);
        if (params == null) {
            return;
        }
        try {
            NdActionHandler handler = NdActionHandler.createHandler(activity, params.getAction());
            if (handler != null) {
                handler.dispatchActionWithView(null, params, callback);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }
}
