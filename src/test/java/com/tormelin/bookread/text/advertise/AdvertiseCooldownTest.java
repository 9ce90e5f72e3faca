/*
 * Checks that setting a cooling rule on the shared AdvertiseConfig switches AdvertiseManager's
 * cooldown on and off, and that a listener registered on AdvertiseManager hears only real changes
 * of state. The listener is added before the calls and removed in finally, so the static listener
 * list does not carry it into other tests.
 */
package com.tormelin.bookread.text.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseCooldownTest {
    @Test
    public void theChapterListsCoolingRuleTurnsTheCooldownOnAndOff() {
        final List<Boolean> heard = new ArrayList<>();
        AdvertiseManager.AdvertiseListener listener = new AdvertiseManager.AdvertiseListener() {
            @Override
            public void onCooldownChanged(boolean cooling) {
                heard.add(cooling);
            }
        };
        AdvertiseManager.addListener(listener);
        try {
            // CoolingRule is an inner class of ProtocolData, so it needs an enclosing instance;
            // the shared ProtocolData instance supplies it.
            ProtocolData.CoolingRule rule = ProtocolData.getInstance().new CoolingRule();
            rule.isOpenCooling = true;
            AdvertiseConfig.instance.setCoolingRule(rule);
            assertTrue(AdvertiseManager.isInCooldown());
            // The same state again tells no one.
            AdvertiseConfig.instance.setCoolingRule(rule);
            // A null rule is expected to turn the cooldown off.
            AdvertiseConfig.instance.setCoolingRule(null);
            assertFalse(AdvertiseManager.isInCooldown());
            // Exactly two events are heard, on then off. Setting the same rule twice added none
            // between them.
            assertEquals(2, heard.size());
            assertTrue(heard.get(0));
            assertFalse(heard.get(1));
        } finally {
            // Removing the listener in finally keeps it off AdvertiseManager even when an
            // assertion fails.
            AdvertiseManager.removeListener(listener);
        }
    }
}
