/*
 * Checks that Response_1033 reads the reward type, the comma-joined unlocked chapter ids and an
 * optional ad pop record. Also checks that AdTypeConverter maps ad SDKs and ad types to request
 * codes, with null and NONE giving 0.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdTypeConverter;
import com.tormelin.netprotocol.response.Response_1033;

import org.junit.Test;

public class Response1033ReadTest {
    @Test
    public void readsTheUnlockedChaptersAndTheAdOffer() {
        AnswerWriter answer = new AnswerWriter(10000, "");
        // The reward type "1", then the chapter ids as one comma-separated string.
        answer.writeString("1").writeString("c7,c8");
        // A count of 1, then the ad pop record of six strings; the fifth is the button link.
        answer.writeInt(1).beginRecord()
                .writeString("One more ad").writeString("1 left").writeString("text").writeString("Watch")
                .writeString("ndaction:requestadvertise()").writeString("")
                .endRecord();
        // A count of 0 for the recharge pop, which is then read as null.
        answer.writeInt(0);

        Response_1033 response = new Response_1033(answer.toBytes());
        assertEquals(10000, response.resultState);
        assertEquals("1", response.rewardType);
        assertEquals("c8", response.rewardChapterIds.split(",")[1]);
        assertEquals("ndaction:requestadvertise()", response.extraAdPop.btnNdaction);
        assertNull(response.extraRechargePop);
    }

    @Test
    public void adCodesOfTheRewardRequest() {
        assertEquals(1, AdTypeConverter.toSdkCode(AdSdkType.ADMOB));
        assertEquals(0, AdTypeConverter.toSdkCode(null));
        assertEquals(4, AdTypeConverter.toTypeCode(AdType.REWARDED_VIDEO));
        assertEquals(0, AdTypeConverter.toTypeCode(AdType.NONE));
    }
}
