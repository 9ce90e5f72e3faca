package support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import callback.ActionCallback;

/**
 * Opens an ndaction link from a screen, through the link handler that the app registers at its
 * start (z4.ActionRouter).
 */
public final class ActionRouter {
    public static final ActionRouter instance = new ActionRouter();

    private ActionRouter() {
    }

    public void dispatch(Activity activity, String link, ActionCallback callback) {
        z4.ActionRouter.execute(activity, link, callback);
    }

    public static void navigate(Activity activity, String link, ActionCallback callback) {
        z4.ActionRouter.execute(activity, link, callback);
    }

    /** Opens the link from the screen that shows view. */
    public static void execute(View view, String link, ActionCallback callback) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            navigate((Activity) context, link, callback);
        }
    }
}
