/*
 * Checks PayViewUtils.hasCountdown: true only for a non-null card whose activeData exists and has
 * a positive actLeftTime, on the values tried here.
 */
package paytrack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.data.ActiveData;
import com.tormelin.netprotocol.data.CardInfo;

import org.junit.Test;

public class PayViewUtilsTest {
    @Test
    public void aCardCountsDownOnlyWhileItsActivityHasTimeLeft() {
        CardInfo card = new CardInfo();
        assertFalse(PayViewUtils.hasCountdown(card));
        card.activeData = new ActiveData();
        assertFalse(PayViewUtils.hasCountdown(card));
        card.activeData.actLeftTime = 30;
        assertTrue(PayViewUtils.hasCountdown(card));
        assertFalse(PayViewUtils.hasCountdown(null));
    }
}
