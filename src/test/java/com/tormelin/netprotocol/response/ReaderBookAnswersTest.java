/*
 * Checks the reader's book answers built with AnswerBytes. Response_80009 reads its related
 * series, sent as a one-record list or a count of 0, and reads the more link after it in both
 * cases. Response_200186 gives its buy-now link when one record is sent and null on a count of 0.
 */
package com.tormelin.netprotocol.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.tormelin.netprotocol.AnswerBytes.cat;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.i64;
import static com.tormelin.netprotocol.AnswerBytes.one;
import static com.tormelin.netprotocol.AnswerBytes.str;

import org.junit.Test;

public class ReaderBookAnswersTest {
    /**
     * series is spliced in just before the more link, so its length decides where that link is
     * read.
     */
    private static byte[] book80009(byte[] series) {
        return one(i32(2), i32(1), i32(5), i32(0), str(""), i32(1), str("invite"), str("close"),
                series, str("ndaction:moreseries()"));
    }

    @Test
    public void theBookAnswerCarriesItsRelatedSeriesBeforeTheMoreLink() {
        byte[] series = one(i64(77), str("Series"), str("cover"), str("ndaction:series(77)"), str("1.2k"), i32(1),
                str(""), i32(0));
        Response_80009 response = new Response_80009(cat(i32(10000), str(""), book80009(series)));

        assertEquals(77, response.relatedSeries.seriesId);
        assertEquals("ndaction:series(77)", response.relatedSeries.ndaction);
        assertEquals("ndaction:moreseries()", response.relatedSeriesMoreAction);
        assertEquals(1, response.bookSubscribeStatus);
    }

    @Test
    public void aBookWithoutRelatedSeriesStillReadsItsMoreLink() {
        // A count of 0 in the series slot leaves relatedSeries null.
        Response_80009 response = new Response_80009(cat(i32(10000), str(""), book80009(i32(0))));

        assertNull(response.relatedSeries);
        assertEquals("ndaction:moreseries()", response.relatedSeriesMoreAction);
    }

    @Test
    public void theBuyNowAnswerGivesTheLinkOfItsIcon() {
        Response_200186 response = new Response_200186(cat(i32(10000), str(""), one(str("ndaction:buynow(1)"))));
        assertEquals("ndaction:buynow(1)", response.buyNowEntrance);
        assertNull(new Response_200186(cat(i32(10000), str(""), i32(0))).buyNowEntrance);
    }
}
