/*
 * Checks that recharge managers are kept per activity. The manager made for a screen is returned
 * by every lookup, even one given a context that wraps that screen. Another screen gets its own
 * manager with the default source. A setting made through one lookup shows on the same manager,
 * while the other screen's value stays at -1.
 */
package com.tormelin.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeManagerTest {
    @Test
    public void oneManagerPerScreen() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeManager own = new RechargeManager(reader, RechargeManager.FROM_READER);
        assertSame(own, RechargeManager.getInstance(new ContextThemeWrapper(reader, 0)));
        assertSame(own, RechargeManager.of(reader));
        assertEquals(RechargeManager.FROM_READER, RechargeManager.from(reader).source);
        assertNotSame(own, RechargeManager.get(shop));
        assertEquals(RechargeManager.TYPE_DEFAULT, RechargeManager.get(shop).source);

        RechargeManager.of(reader).setSubscribeEffectMinutes(30);
        assertEquals(30, own.getSubscribeEffectMinutes());
        assertEquals(-1, RechargeManager.get(shop).getSubscribeEffectMinutes());
    }
}
