/*
 * Checks how a recharge manager tracks a card's limited-time popup. A card without one is ignored,
 * while a card with one becomes the manager's offer. The same popup is refused a second time but a
 * new one is accepted, and dismissing the popup reports false to the host listener.
 */
package com.tormelin.recharge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.LimitTimePopVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paytrack.PayViewUtils;

@RunWith(RobolectricTestRunner.class)
public class LimitPopTest {
    @Test
    public void aCardsLimitPopIsTrackedOnceAndItsCardHearsItClose() {
        RechargeManager manager = new RechargeManager(null, RechargeManager.FROM_READER);
        CardInfo card = new CardInfo();
        card.limitPop = new LimitTimePopVo();
        // A one-slot array lets the lambda store the last flag it was given; null means it was
        // never called, so the final assertion proves the dismiss reached it.
        final Boolean[] shown = {null};
        RechargeManager.DiscountPopupListener host = show -> shown[0] = show;

        // A card whose limitPop is unset leaves the offer unset.
        PayViewUtils.trackLimitPop(new CardInfo(), manager, host);
        assertNull(manager.getLimitPopOffer());

        PayViewUtils.trackLimitPop(card, manager, host);
        assertSame(card, manager.getLimitPopOffer());
        assertFalse(manager.trackLimitPop(card.limitPop, card, host));
        assertTrue(manager.trackLimitPop(new LimitTimePopVo(), card, host));

        manager.onNotifyDismiss(null);
        assertFalse(shown[0]);
    }
}
