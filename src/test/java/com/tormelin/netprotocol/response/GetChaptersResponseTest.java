/*
 * Parses hand-built chapter-list answers and checks the times GetChaptersResponse derives from the
 * seconds it is sent. Free reading and the no-ad period end that many seconds after parsing, and
 * the card offer ends 30 minutes after free reading does. The end times come from the clock at
 * parse time, so each is checked to lie between clock readings taken just before and just after
 * the parse.
 */
package com.tormelin.netprotocol.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.record;
import static com.tormelin.netprotocol.AnswerBytes.str;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class GetChaptersResponseTest {
    private static byte[] answer(int freeSeconds) {
        return answer(freeSeconds, i32(0));
    }

    private static byte[] answer(int freeSeconds, byte[] watchVideo) {
        // Body fields in order: free seconds, 90 for discountLimitTime, the free-card flag, one
        // cooling record, one activity record, an empty menu ad list, the watch-video bytes and
        // one return push record.
        byte[] body = record(i32(freeSeconds), i32(90), i32(1),
                i32(1), record(i32(1)),
                i32(1), record(str("3 days left")),
                i32(0),
                watchVideo,
                i32(1), record(i32(4), i32(6)));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.writeBytes(i32(10000));
        data.writeBytes(str(""));
        data.writeBytes(i32(1));
        data.writeBytes(body);
        return data.toByteArray();
    }

    @Test
    public void freeReadingEndsInTheSecondsSentAndTheCardOfferHalfAnHourLater() {
        long before = System.currentTimeMillis();
        GetChaptersResponse response = new GetChaptersResponse(answer(600));
        long after = System.currentTimeMillis();

        assertEquals(10000, response.resultState);
        assertTrue(response.limitFreeEndTime >= before + 600_000L && response.limitFreeEndTime <= after + 600_000L);
        // 600 free seconds plus 1800 gives 2400 card pop seconds.
        assertEquals(2400, response.cardPopSeconds);
        // 1,800,000 ms is 30 minutes after the free reading ends.
        assertEquals(response.limitFreeEndTime + 1_800_000L, response.buyCardEndTime);
        assertEquals(90, response.discountLimitTime);
        assertTrue(response.hasFreeCard && response.coolingRule.isOpenCooling);
        assertEquals("3 days left", response.readPageActivityInfo.info);
        assertNull(response.menuDelAd);
        assertEquals(6, response.returnPush.sendPageUpNum);
    }

    @Test
    public void withNoFreeReadingLeftItsEndIsZero() {
        GetChaptersResponse response = new GetChaptersResponse(answer(0));
        // 0 free seconds gives an end of 0 rather than the current time, while the card pop still
        // counts 1800.
        assertEquals(0, response.limitFreeEndTime);
        assertEquals(1800, response.cardPopSeconds);
    }

    @Test
    public void aWatchedVideoKeepsAdsAwayForTheSecondsSent() {
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        video.writeBytes(i32(1));
        // An exposure count of 3 and 120 seconds with no ads, so noAdEndTime lands about 120,000
        // ms after the parse.
        video.writeBytes(record(str("No ads"), str("ndaction:watchvideo()"), i32(3), i32(120)));
        long before = System.currentTimeMillis();
        GetChaptersResponse response = new GetChaptersResponse(answer(0, video.toByteArray()));
        long after = System.currentTimeMillis();

        assertEquals(3, response.watchVideoDelAd.exposureNum);
        assertTrue(response.watchVideoDelAd.noAdEndTime >= before + 120_000L
                && response.watchVideoDelAd.noAdEndTime <= after + 120_000L);
        // The return push after the video list is still read correctly, which shows the video
        // record was consumed whole.
        assertEquals(6, response.returnPush.sendPageUpNum);
    }
}
