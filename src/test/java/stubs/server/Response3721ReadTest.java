/*
 * Checks that Response_3721 reads its nested offer record: the coin item, the optional card and
 * super-VIP blocks, and the pay methods, each block led by a count. Fields left out at the end of
 * a record are read as empty or zero, and the blocks after it are still read correctly.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.netprotocol.response.Response_3721;

import org.junit.Test;

public class Response3721ReadTest {
    @Test
    public void readsTheOffersInTheirDeclaredOrder() {
        AnswerWriter answer = new AnswerWriter(10000, "");
        // One outer record wraps all the offer blocks; it is closed after the pay methods.
        answer.writeInt(1).beginRecord();
        // The coin item: its first fields only; the rest of its record is absent and reads empty.
        answer.writeInt(1).beginRecord()
                .writeInt(7).writeString("coins_499").writeInt(70).writeInt(3).writeString("4.99").writeInt(499)
                .writeString("500 coins")
                .endRecord();
        // No card, no super VIP.
        answer.writeInt(0).writeInt(0);
        // One pay method.
        answer.writeInt(1).writeInt(1).beginRecord()
                .writeInt(3).writeString("pm").writeString("google").writeInt(12).writeString("0.5")
                .endRecord();
        answer.endRecord();

        Response_3721 response = new Response_3721(answer.toBytes());
        assertEquals(10000, response.resultState);
        assertEquals(7, response.chargeItem.id);
        assertEquals("coins_499", response.chargeItem.itemId);
        // The price is sent as the string "4.99" and read as a float; with no discount fields
        // sent, the actual price is the same.
        assertEquals(4.99f, response.chargeItem.price, 0.0001f);
        assertEquals(4.99f, response.chargeItem.getActualPriceYuan(), 0.0001f);
        assertEquals("500 coins", response.chargeItem.title);
        // sumCoin lies in the part of the coin record that was not written, so it reads 0.
        assertEquals(0, response.chargeItem.sumCoin);
        // The two zero counts leave the card and super-VIP blocks null.
        assertNull(response.cardInfo);
        assertNull(response.svipItem);
        assertEquals(1, response.payInfoList.size());
        assertEquals("google", response.payInfoList.get(0).payment_Channel);
        assertEquals(12, response.payInfoList.get(0).payment_channel_id);
        assertEquals(0.5f, response.payInfoList.get(0).minMoney, 0f);
    }
}
