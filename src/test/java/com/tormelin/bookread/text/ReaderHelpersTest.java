/*
 * Checks four small reader helpers. UrlBuilder builds the query for a user action, and Tracker
 * records a chapter key only once. ViewStateCache keeps a panel's page index for each chapter, and
 * ActivityUtils tells a finished or null activity apart from a live one.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tracking.Tracker;
import uiutil.ActivityUtils;
import urlutil.UrlBuilder;
import viewstate.ViewStateCache;

@RunWith(RobolectricTestRunner.class)
public class ReaderHelpersTest {
    @Test
    public void theUserActionQueryCarriesBookZoneAndFlag() {
        // The space in the zone is encoded as %20, and an empty base gives a bare query with
        // nothing in front of it.
        assertEquals("bookid=42&zoneid=z%201&flag=1",
                UrlBuilder.appendFlag(UrlBuilder.build("", "42", "z 1"), 1));
        // A base that already has a query gets & before bookid, and a null book id becomes an
        // empty value.
        assertEquals("a?x=1&bookid=&zoneid=7", UrlBuilder.build("a?x=1", null, "7"));
    }

    @Test
    public void aChapterReadIsReportedOnce() {
        // Tracker is one shared instance, so a key recorded here stays recorded for later calls.
        assertTrue(Tracker.getInstance().record("42_7"));
        assertFalse(Tracker.getInstance().record("42_7"));
        assertTrue(Tracker.getInstance().record("42_8"));
    }

    @Test
    public void thePayPanelReturnsToItsPagePerChapter() {
        ViewStateCache cache = new ViewStateCache();
        cache.saveIndex(3, 2);
        assertEquals(2, cache.restoreIndex(3));
        // A chapter with no saved index restores to 0.
        assertEquals(0, cache.restoreIndex(4));
    }

    @Test
    public void aFinishedScreenIsNoLongerValid() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(ActivityUtils.isInvalid(controller.get()));
        controller.get().finish();
        assertTrue(ActivityUtils.isFinished(controller.get()));
        assertTrue(ActivityUtils.isInvalid(null));
    }
}
