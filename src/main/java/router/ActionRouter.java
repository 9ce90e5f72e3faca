package router;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import callback.ActionCallback;

/**
 * Where pages send the app's action links (ndaction:...). The app sets the launcher that opens
 * them; without one, a link goes nowhere.
 */
public final class ActionRouter {
    public static ActivityLauncher launcher;

    public static final ActionRouter INSTANCE = new ActionRouter();

    private ActionRouter() {
    }

    public interface ActivityLauncher {
        void launch(Activity activity, String link);
    }

    /**
     * Opens the link from the activity behind the context, through the app's link handler
     * (z4.ActionRouter); a context with no activity opens nothing.
     */
    public void open(Context context, String link) {
        Activity activity = com.tormelin.ActivityUtils.getActivity(context);
        if (activity != null) {
            z4.ActionRouter.execute(activity, link, null);
        }
    }

    /**
     * Opens the link from the activity that shows the view, through the app's link handler; the
     * callback (may be null) hears how it went.
     */
    public static void route(View view, String link, ActionCallback callback) {
        z4.ActionRouter.execute(view, link, callback);
    }

    /** Opens the link from the activity through the app's link handler; the callback hears how it went. */
    public static void route(Activity activity, String link, callback.ActionCallback callback) {
        z4.ActionRouter.execute(activity, link, callback);
    }

    public static void execute(Activity activity, String link, callback.ActionCallback callback) {
        route(activity, link, callback);
    }

    public static void open(View view, String link, ActionCallback callback) {
        route(view, link, callback);
    }

    public static void doAction(View view, String link, ActionCallback callback) {
        route(view, link, callback);
    }

    public static void execute(View view, String link, ActionCallback callback) {
        route(view, link, callback);
    }

    public static void navigate(View view, String link, ActionCallback callback) {
        route(view, link, callback);
    }
}
