/*
 * Checks DimenUtils' per-id tap throttle and its first-tab-load flag. A second isClickAllowed call
 * for the same id is refused. canClick is then checked after advancing the main looper 300 ms and
 * again once 500 ms have passed in total, matching the interval. The flag stays true until
 * onStoreTabClick is called.
 */
package helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DimenUtilsTest {
    @Test
    public void repeatedTapWithinTheIntervalIsRefused() {
        assertTrue(DimenUtils.isClickAllowed(7, 500));
        assertFalse(DimenUtils.isClickAllowed(7, 500));
        assertTrue(DimenUtils.isClickAllowed(8, 500));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(DimenUtils.canClick(7, 500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(DimenUtils.canClick(7, 500));
    }

    @Test
    public void firstTabLoadLastsUntilTheStoreIsOpened() {
        assertTrue(DimenUtils.getFirstTabLoad());
        DimenUtils.onStoreTabClick(null);
        assertFalse(DimenUtils.getFirstTabLoad());
    }
}
