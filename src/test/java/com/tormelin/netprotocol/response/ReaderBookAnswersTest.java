package com.tormelin.netprotocol.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ReaderBookAnswersTest {
    private static byte[] i32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    private static byte[] i64(long v) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array();
    }

    private static byte[] str(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return join(i32(b.length), b);
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    /** A record sent with its count of one. */
    private static byte[] one(byte[]... fields) {
        byte[] body = join(fields);
        return join(i32(1), i32(body.length), body);
    }

    private static byte[] book80009(byte[] series) {
        return one(i32(2), i32(1), i32(5), i32(0), str(""), i32(1), str("invite"), str("close"),
                series, str("ndaction:moreseries()"));
    }

    @Test
    public void theBookAnswerCarriesItsRelatedSeriesBeforeTheMoreLink() {
        byte[] series = one(i64(77), str("Series"), str("cover"), str("ndaction:series(77)"), str("1.2k"), i32(1),
                str(""), i32(0));
        Response_80009 response = new Response_80009(join(i32(10000), str(""), book80009(series)));

        assertEquals(77, response.relatedSeries.seriesId);
        assertEquals("ndaction:series(77)", response.relatedSeries.ndaction);
        assertEquals("ndaction:moreseries()", response.relatedSeriesMoreAction);
        assertEquals(1, response.bookSubscribeStatus);
    }

    @Test
    public void aBookWithoutRelatedSeriesStillReadsItsMoreLink() {
        Response_80009 response = new Response_80009(join(i32(10000), str(""), book80009(i32(0))));

        assertNull(response.relatedSeries);
        assertEquals("ndaction:moreseries()", response.relatedSeriesMoreAction);
    }

    @Test
    public void theBuyNowAnswerGivesTheLinkOfItsIcon() {
        Response_200186 response = new Response_200186(join(i32(10000), str(""), one(str("ndaction:buynow(1)"))));
        assertEquals("ndaction:buynow(1)", response.buyNowEntrance);
        assertNull(new Response_200186(join(i32(10000), str(""), i32(0))).buyNowEntrance);
    }
}
