/*
 * Checks ClickUtils.isClickValid's per-key throttle. A key passes once and is refused again within
 * the window, and other keys are tracked separately. After 801 ms of shadow clock time, just past
 * the 800 ms window, a key passes again.
 */
package t4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {
    @Test
    public void aSecondClickOnTheSameKeyWithinTheWindowIsRefused() {
        assertTrue(ClickUtils.isClickValid(7, 800));
        assertFalse(ClickUtils.isClickValid(7, 800));
        assertTrue(ClickUtils.isClickValid(8, 800));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(801));
        assertTrue(ClickUtils.isClickValid(8, 800));
    }
}
