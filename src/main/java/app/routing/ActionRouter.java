package app.routing;

import android.app.Activity;

import callback.ActionCallback;

/** Opens an ndaction link from an activity through the app's registered link handler. */
public final class ActionRouter {
    private ActionRouter() {
    }

    public static void open(Activity activity, String link, ActionCallback callback) {
        z4.ActionRouter.execute(activity, link, callback);
    }
}
