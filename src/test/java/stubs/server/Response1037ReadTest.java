/*
 * Checks Response_1037's three optional blocks, each a count followed by a record: the unlock pop,
 * the ad pop (absent here) and the recharge pop. UnlockPopInfo.from then turns the raw unlock pop
 * into the fields it displays.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.bookread.text.advertise.UnlockPopInfo;
import com.tormelin.netprotocol.response.Response_1037;

import org.junit.Test;

public class Response1037ReadTest {
    @Test
    public void readsTheUnlockPopAndTheRechargeOfferAndNoAdOffer() {
        AnswerWriter answer = new AnswerWriter(10000, "");
        // The unlock pop record: title, subtitle, button text, link, a JSON string and an int
        // flag. From it, from is expected to give isCompact true and no ad object.
        answer.writeInt(1).beginRecord()
                .writeString("Unlock free").writeString("2 ads left").writeString("Watch")
                .writeString("ndaction:watchad()").writeString("{}").writeInt(1)
                .endRecord();
        // A count of 0 means no ad pop, so extraAdPop is null.
        answer.writeInt(0);
        // The recharge pop record of six strings; the fifth is the pay link and the sixth the tip.
        answer.writeInt(1).beginRecord()
                .writeString("More chapters").writeString("sub").writeString("text").writeString("$0.99")
                .writeString("ndaction:requestpay()").writeString("$1.99")
                .endRecord();

        Response_1037 response = new Response_1037(answer.toBytes());
        assertEquals(10000, response.resultState);
        assertNull(response.extraAdPop);
        assertEquals("ndaction:requestpay()", response.extraRechargePop.btnNdaction);
        assertEquals("$1.99", response.extraRechargePop.tip);

        UnlockPopInfo info = UnlockPopInfo.from(response.unlockPop);
        assertEquals("Unlock free", info.title);
        assertEquals("2 ads left", info.subtitle);
        assertEquals("ndaction:watchad()", info.actionUrl);
        assertTrue(info.isCompact);
        assertNull(info.adDto);
    }
}
