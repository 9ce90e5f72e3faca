package router;

import android.app.Activity;

/**
 * Where pages send the app's action links (ndaction:...). The app sets the launcher that opens
 * them; without one, a link goes nowhere.
 */
public final class ActionRouter {
    public static ActivityLauncher launcher;

    private ActionRouter() {
    }

    public interface ActivityLauncher {
        void launch(Activity activity, String link);
    }
}
