/*
 * Checks that SocketNetMonitor reports the network as there while the test back end runs and as
 * gone after it stops. checkNetwork is called again before each read of isAvailable, so the second
 * result comes from a fresh check.
 */
package com.tormelin.net.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.TestBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class SocketNetMonitorTest {
    @Test
    public void theNetworkCountsAsThereWhileTheBackEndAnswers() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        SocketNetMonitor.INSTANCE.checkNetwork();
        assertTrue(SocketNetMonitor.INSTANCE.isAvailable());

        backEnd.stop();
        SocketNetMonitor.INSTANCE.checkNetwork();
        assertFalse(SocketNetMonitor.INSTANCE.isAvailable());
    }
}
