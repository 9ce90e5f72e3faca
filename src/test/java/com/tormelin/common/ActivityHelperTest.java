/*
 * Covers the activity helper's static navigation and pending-request state. A store request starts
 * the home screen with clear-top and leaves a pending store flag and a one-shot tab position.
 * refresh keeps a pending welfare flag until it is older than the timeout on the main looper's
 * clock. An unknown class name starts nothing, and the activity filter excludes a plain Activity
 * but not a BaseActivity.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.zone.ZoneState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {
    @Test
    public void storeRequestBringsTheHomeScreenWithTheChannel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.toBookStore(activity, 2);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHelper.HOME_ACTIVITY_CLASS, started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ActivityHelper.isPendingStore());
        // The tab position is consumed on read: 2 the first time, then -1 once taken.
        assertEquals(2, ZoneState.takeStoreTabPosition());
        assertEquals(-1, ZoneState.takeStoreTabPosition());
    }

    @Test
    public void refreshDropsOnlyStaleRequests() {
        ActivityHelper.setPendingWelfare(true);
        ActivityHelper.refresh();
        // A request that is not yet stale survives refresh.
        assertTrue(ActivityHelper.isPendingWelfare());

        // Advances Robolectric's clock one millisecond past PENDING_TIMEOUT_MS, so the next
        // refresh treats the welfare request as stale.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ActivityHelper.PENDING_TIMEOUT_MS + 1));
        ActivityHelper.refresh();
        assertFalse(ActivityHelper.isPendingWelfare());
    }

    @Test
    public void unknownScreenIsNotStarted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The method returns false for a class that doesn't exist, and no intent is recorded.
        assertFalse(ActivityHelper.startActivityByName(activity, "com.tormelin.NoSuchActivity", null, 0));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void outsideScreensAreExcluded() {
        // The activities are only built, never set up, since the filter checks what kind of
        // activity it is handed.
        assertTrue(ActivityFilter.isExcluded(Robolectric.buildActivity(Activity.class).get()));
        assertFalse(ActivityFilter.isExcluded(Robolectric.buildActivity(BaseActivity.class).get()));
    }
}
