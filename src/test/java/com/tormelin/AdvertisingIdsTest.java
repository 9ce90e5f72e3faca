package com.tormelin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdsTest {
    @Before
    public void forgetManifestValuesReadEarlier() throws Exception {
        // Play services reads the manifest's meta-data once per process, from whichever app asks
        // first: another test's app start (its advertising-id fetch) may have asked while its app
        // was being torn down, leaving the version unread for every later test.
        Field read = Class.forName("com.google.android.gms.common.internal.zzah").getDeclaredField("zzb");
        read.setAccessible(true);
        read.setBoolean(null, false);
    }

    @Test
    public void withoutPlayServicesThereIsNoAdvertisingId() {
        // This device has no Google Play services installed.
        assertFalse(AdvertisingIds.isGooglePlayAvailable(RuntimeEnvironment.getApplication()));
        assertNull(AdvertisingIds.getAdvertisingId(RuntimeEnvironment.getApplication()));
    }
}
