package com.tormelin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdsTest {
    @Test
    public void withoutPlayServicesThereIsNoAdvertisingId() {
        // This device has no Google Play services installed.
        assertFalse(AdvertisingIds.isGooglePlayAvailable(RuntimeEnvironment.getApplication()));
        assertNull(AdvertisingIds.getAdvertisingId(RuntimeEnvironment.getApplication()));
    }
}
