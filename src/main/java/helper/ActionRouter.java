package helper;

import android.app.Activity;
import android.view.View;

import callback.ActionCallback;

/**
 * Opens ndaction links through the link handler that the app registers at its start
 * (z4.ActionRouter); a link with no activity to open from is ignored.
 */
public final class ActionRouter {
    private ActionRouter() {
    }

    public static void route(Activity activity, String link, ActionCallback callback) {
        z4.ActionRouter.execute(activity, link, callback);
    }

    /**
     * As route, the callback receiving the action's result.
     */
    public static void executeForResult(Activity activity, String link, ActionCallback callback) {
        z4.ActionRouter.execute(activity, link, callback);
    }

    /**
     * From the activity that shows view.
     */
    public static void execute(View view, String link, ActionCallback callback) {
        z4.ActionRouter.execute(view, link, callback);
    }

    public static void executeNdAction(View view, String link, ActionCallback callback) {
        z4.ActionRouter.execute(view, link, callback);
    }

    public static void handleLink(View view, String link, ActionCallback callback) {
        z4.ActionRouter.execute(view, link, callback);
    }

    /**
     * Opens the link from the activity, with no one waiting for its result.
     */
    public static void openNdAction(Activity activity, String link) {
        z4.ActionRouter.execute(activity, link, null);
    }
}
