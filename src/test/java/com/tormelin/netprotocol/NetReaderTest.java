package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.netprotocol.response.TopicQuickResponse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class NetReaderTest {
    private static byte[] i32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    private static byte[] str(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(i32(b.length));
        out.writeBytes(b);
        return out.toByteArray();
    }

    private static byte[] record(byte[]... fields) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] f : fields) {
            body.writeBytes(f);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(i32(body.size()));
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    @Test
    public void aRecordsUnknownTrailingFieldsAreSkipped() {
        byte[] topic1 = record(i32(7), str("icon"), str("Name"), str("Title"), str("ndaction:x"), str("newer field"));
        byte[] topic2 = record(i32(8), str("i2"), str("N2"), str("T2"), str("ndaction:y"));
        byte[] list = record(i32(2), topic1, topic2);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.writeBytes(i32(10000));
        data.writeBytes(str(""));
        data.writeBytes(i32(1));
        data.writeBytes(list);

        TopicQuickResponse response = new TopicQuickResponse(data.toByteArray());
        assertEquals(10000, response.resultState);
        assertEquals(2, response.topics.size());
        assertEquals("ndaction:x", response.topics.get(0).detailActionUrl);
        assertEquals(8, response.topics.get(1).topicId);
        assertEquals("T2", response.topics.get(1).title);
    }

    @Test
    public void aRefusalCarriesOnlyItsStateAndMessage() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.writeBytes(i32(10003));
        data.writeBytes(str("Please log in again"));

        TopicQuickResponse response = new TopicQuickResponse(data.toByteArray());
        assertEquals(10003, response.resultState);
        assertEquals("Please log in again", response.errMsg);
        assertNull(response.topics);
    }
}
