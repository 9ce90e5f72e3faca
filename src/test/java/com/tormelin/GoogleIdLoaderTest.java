package com.tormelin;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GoogleIdLoaderTest {
    @Test
    public void theStartFetchesTheAdvertisingIdThatRequestsCarry() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Without Google Play services the device gives no id: it is kept as "", no longer null.
        assertEquals("", GoogleIdLoader.awaitGaid(5000));
        assertEquals("", AppSettings.getIdfa());
    }
}
