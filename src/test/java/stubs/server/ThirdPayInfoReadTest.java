/*
 * Reads two pay-channel records one after the other with ThirdPayInfo.read from a single
 * NetReader. The first is full and the second stops after the channel id. The rate, the record's
 * last field, is read when present and defaults to 0 when the record ends early.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;

import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetReader;

import org.junit.Test;

public class ThirdPayInfoReadTest {
    @Test
    public void theRateIsTheRecordsLastFieldAndAnOlderRecordReadsItAsZero() {
        AnswerWriter answer = new AnswerWriter(10000, "");
        // The full record has fifteen fields; uiStyle is the int 2 just before the rate, which is
        // sent as the string "5.5".
        answer.writeInt(1).beginRecord()
                .writeInt(3).writeString("pm").writeString("wallet").writeInt(21).writeString("1")
                .writeInt(1).writeInt(1).writeString("https://pay.test/").writeString("{}").writeInt(0)
                .writeString("").writeString("").writeString("tip").writeInt(2).writeString("5.5")
                .endRecord();
        answer.writeInt(1).beginRecord()
                .writeInt(4).writeString("pm2").writeString("card").writeInt(22)
                .endRecord();

        NetReader in = new NetReader(answer.toBytes());
        // Each read must leave the reader at the start of the next record, or the short second
        // record would be misread.
        ThirdPayInfo first = ThirdPayInfo.read(in);
        ThirdPayInfo second = ThirdPayInfo.read(in);
        assertEquals(21, first.payment_channel_id);
        assertEquals(2, first.uiStyle);
        assertEquals(5.5f, first.payRate, 0f);
        assertEquals(22, second.payment_channel_id);
        assertEquals(0f, second.payRate, 0f);
    }
}
