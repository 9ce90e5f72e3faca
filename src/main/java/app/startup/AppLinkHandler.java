package app.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import z4.ActionRouter;

/**
 * Runs the link that the system delivered with the activity's intent (its data, e.g. an
 * ndaction: link from another app or a web page) through the app's link router.
 */
public class AppLinkHandler {
    /**
     * With false the link is taken off the intent once it has run, so that a recreation of the
     * activity does not run it again.
     */
    private final boolean keepLink;

    public AppLinkHandler(boolean keepLink) {
        this.keepLink = keepLink;
    }

    public void handle(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return;
        }
        if (!keepLink) {
            intent.setData(null);
        }
        ActionRouter.execute(activity, data.toString(), null);
    }
}
