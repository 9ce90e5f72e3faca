package z4;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import callback.ActionCallback;

/**
 * Opens ndaction links through the launcher that the app registers at its start. With no
 * launcher, or no activity to open from, a link is ignored.
 */
public final class ActionRouter {
    /**
     * Set once at the start, to the app's link handler.
     */
    public static volatile ActivityLauncher launcher;

    private ActionRouter() {
    }

    public interface ActivityLauncher {
        void launch(Activity context, String link);

        void launchWithCallback(Activity context, String link, ActionCallback callback);
    }

    public static void execute(Activity activity, String link, ActionCallback callback) {
        ActivityLauncher current = launcher;
        if (current != null && activity != null && link != null) {
            current.launchWithCallback(activity, link, callback);
        }
    }

    /**
     * As execute(Activity, ...), from the activity that shows view.
     */
    public static void execute(View view, String link, ActionCallback callback) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            execute((Activity) context, link, callback);
        }
    }

    /** As execute(View, ...), under the name the welfare and series pages call it by. */
    public static void navigate(View view, String link, ActionCallback callback) {
        execute(view, link, callback);
    }
}
