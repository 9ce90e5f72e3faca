package appkit;

import android.view.View;

import callback.ActionCallback;

/**
 * Opens ndaction links from the activity that shows a view, through the link handler that the
 * app registers at its start (z4.ActionRouter).
 */
public final class ActionRouter {
    private ActionRouter() {
    }

    public static void handleAction(View view, String link, ActionCallback callback) {
        z4.ActionRouter.execute(view, link, callback);
    }

    public static void route(View view, String link, ActionCallback callback) {
        z4.ActionRouter.execute(view, link, callback);
    }
}
