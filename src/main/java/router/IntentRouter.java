package router;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import z4.ActionRouter;

/**
 * Runs the ndaction link that a notification put into the intent that opened the app (extra
 * "act"), once: the extra is removed before the link runs.
 */
public final class IntentRouter {
    public static final String EXTRA_ACTION = "act";

    private IntentRouter() {
    }

    public static void route(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        String link = intent.getStringExtra(EXTRA_ACTION);
        if (TextUtils.isEmpty(link)) {
            return;
        }
        intent.removeExtra(EXTRA_ACTION);
        ActionRouter.execute(activity, link, null);
    }
}
