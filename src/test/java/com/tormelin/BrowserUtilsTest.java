/*
 * Checks BrowserUtils when activity resolution is enforced and no app handles the address.
 * openUrlOrApp fails on an empty url or when its fifth argument is false, and otherwise opens the
 * in-app web page for a result. openUrl starts nothing for such an address.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.common.BrowserUtils;
import com.tormelin.zone.CDWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserUtilsTest {
    @Test
    public void payLinkFallsBackToWebPageWhenNoAppOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, Robolectric throws when starting an intent that no activity
        // resolves, so the test does not pretend an app opened the link.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        String url = "https://pay.example/order";

        // An empty url fails even when the fifth argument is true.
        assertFalse(BrowserUtils.openUrlOrApp(activity, "", "test", 7, true, false, false, 3));
        assertFalse(BrowserUtils.openUrlOrApp(activity, url, "test", 7, false, false, false, 3));
        // The fifth argument being true is what lets the call fall back to the web page.
        assertTrue(BrowserUtils.openUrlOrApp(activity, url, "test", 7, true, false, false, 3));

        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The 7 passed as the request code comes back with the started intent.
        assertEquals(7, started.requestCode);
        Intent intent = started.intent;
        assertEquals(CDWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(CDWebViewActivity.KEY_URL));
    }

    @Test
    public void anAddressNoAppOpensIsLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);

        BrowserUtils.openUrl(activity, "https://pay.example/order", "test", 3, false, false, false);

        // No activity was started, so the address was left alone.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
