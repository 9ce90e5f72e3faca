/*
 * Covers three per-activity registries. ActivityTracker builds the page path from the PageTrack or
 * PageIdTrack annotation of each created activity. RecommendManager remembers which book ids an
 * activity has recommended until that activity is removed. AdvertiseHelper lets ads show only over
 * the resumed activity in front.
 */
package tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.recommend.RecommendManager;
import com.tormelin.tracking.PageTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    /**
     * Screen stubs whose page ids come only from their annotations; Shop uses the other annotation
     * type, so both kinds are read.
     */
    @PageTrack(pageId = "10005")
    public static class Gate extends Activity {
    }

    @PageTrack(pageId = "10007")
    public static class Reader extends Activity {
    }

    @pagetrack.PageIdTrack(pageId = "100021")
    public static class Shop extends Activity {
    }

    @Test
    public void pagePathHoldsTrackedScreensOnly() {
        ActivityTracker.INSTANCE.onCreate(Robolectric.buildActivity(Gate.class).get());
        // The plain Activity has no annotation, so it stays out of the path and Gate is still the
        // previous page after Reader.
        ActivityTracker.INSTANCE.onCreate(Robolectric.buildActivity(Activity.class).get());
        ActivityTracker.INSTANCE.onCreate(Robolectric.buildActivity(Reader.class).get());
        assertEquals("10007", ActivityTracker.INSTANCE.getCurrentPageId());
        assertEquals("10005", ActivityTracker.INSTANCE.getPreviousPageId());
        ActivityTracker.INSTANCE.onCreate(Robolectric.buildActivity(Shop.class).get());
        assertEquals("100021", ActivityTracker.INSTANCE.getCurrentPageId());
    }

    @Test
    public void aScreenRecommendsABookOnce() {
        Activity reader = Robolectric.buildActivity(Activity.class).get();
        // The first mark returns true and a repeat returns false; remove clears the activity's
        // record, so marking the book works again.
        assertTrue(RecommendManager.INSTANCE.markShown(reader, "42"));
        assertFalse(RecommendManager.INSTANCE.markShown(reader, "42"));
        RecommendManager.INSTANCE.remove(reader);
        assertTrue(RecommendManager.INSTANCE.markShown(reader, "42"));
    }

    @Test
    public void adsShowOnlyOverTheScreenInFront() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertiseHelper.onActivityResumed(first);
        AdvertiseHelper.onActivityResumed(second);
        // First and second are resumed, then first is paused, so only second may show ads; once
        // second is destroyed, it can't either.
        AdvertiseHelper.onActivityPaused(first);
        assertTrue(AdvertiseHelper.canShowAd(second));
        assertFalse(AdvertiseHelper.canShowAd(first));
        AdvertiseHelper.onActivityDestroyed(second);
        assertFalse(AdvertiseHelper.canShowAd(second));
    }
}
