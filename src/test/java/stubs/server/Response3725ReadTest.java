/*
 * Checks that Response_3725 reads an order record (serial id, pay page URL and third-party JSON),
 * and that toPayInfo copies the URL and the JSON into a ProtocolData.PayInfo. When the answer
 * holds no order, toPayInfo gives null.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.netprotocol.response.Response_3725;
import com.ralmetix.protocol.ProtocolData;

import org.junit.Test;

public class Response3725ReadTest {
    @Test
    public void theOrderGivesItsSerialIdAndPayPage() {
        AnswerWriter answer = new AnswerWriter(10000, "");
        answer.writeInt(1).beginRecord()
                .writeString("T-1").writeString("https://pay.test/o/T-1").writeString("{\"NormalUrl\":\"\"}")
                .endRecord();
        Response_3725 response = new Response_3725(answer.toBytes());
        assertEquals("T-1", response.orderSerialId);
        ProtocolData.PayInfo payInfo = response.toPayInfo();
        assertEquals("https://pay.test/o/T-1", payInfo.JumpUrl);
        assertEquals("{\"NormalUrl\":\"\"}", payInfo.ThirdParam);
    }

    @Test
    public void anAnswerWithoutAnOrderHasNoPayPage() {
        // A count of 0 means the answer holds no order record.
        Response_3725 response = new Response_3725(new AnswerWriter(10000, "").writeInt(0).toBytes());
        assertNull(response.toPayInfo());
    }
}
