/*
 * Checks that the sign-in tip is needed for a user with no recorded sign and not needed just after
 * a sign. It is needed again once the last sign is two days old. The tip is kept per user id, so
 * user 8 is untouched by user 7's times.
 */
package com.tormelin.netprotocol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NdDataHelperTest {
    @Test
    public void theReminderWaitsForTheNextDay() {
        RuntimeEnvironment.getApplication();
        assertTrue(NdDataHelper.needSignInTip(7));
        NdDataHelper.setLastSignTime(7, System.currentTimeMillis());
        assertFalse(NdDataHelper.needSignInTip(7));
        NdDataHelper.setLastSignTime(7, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertTrue(NdDataHelper.needSignInTip(7));
        assertTrue(NdDataHelper.needSignInTip(8));
    }
}
