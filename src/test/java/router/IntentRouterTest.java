/*
 * Checks that the action links carried by an activity's launch intent are each opened once, even
 * when IntentRouter.route and AppLinkHandler.handle are both run twice on the same activity. A
 * recording launcher replaces the static ActionRouter.launcher, so links are collected in a list
 * instead of being started. tearDown sets that static back to null so later tests don't inherit
 * the fake.
 */
package router;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.startup.AppLinkHandler;
import callback.ActionCallback;
import z4.ActionRouter;

@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest {
    /**
     * Links handed to the fake launcher, in call order; both launch methods record the same way.
     */
    private final List<String> opened = new ArrayList<>();

    @After
    public void tearDown() {
        ActionRouter.launcher = null;
    }

    @Test
    public void aLinkFromTheIntentRunsOnce() {
        ActionRouter.launcher = new ActionRouter.ActivityLauncher() {
            @Override
            public void launch(Activity context, String link) {
                opened.add(link);
            }

            @Override
            public void launchWithCallback(Activity context, String link, ActionCallback callback) {
                opened.add(link);
            }
        };
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ndaction:readbook(bookid=7)"));
        intent.putExtra("act", "ndaction:signin()");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();

        IntentRouter.route(activity, activity.getIntent());
        IntentRouter.route(activity, activity.getIntent());
        new AppLinkHandler(false).handle(activity);
        new AppLinkHandler(false).handle(activity);

        // The "act" extra is expected before the intent's data link, and each appears once despite
        // four routing calls.
        assertEquals(List.of("ndaction:signin()", "ndaction:readbook(bookid=7)"), opened);
    }
}
