package navigation;

import android.view.View;

import callback.ActionCallback;

/**
 * Opens an ndaction link from the activity that shows a view (through {@link z4.ActionRouter}).
 */
public final class ActionRouter {
    private ActionRouter() {
    }

    public static void dispatch(View view, String link, ActionCallback callback) {
        z4.ActionRouter.execute(view, link, callback);
    }
}
