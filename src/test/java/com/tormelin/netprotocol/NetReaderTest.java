/*
 * Feeds TopicQuickResponse hand-built answer bytes to check how records are read. A record with a
 * field beyond the known ones must be skipped by its length, so that the next record starts in the
 * right place. A refused answer holding only a state and a message leaves the topic list null.
 */
package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.record;
import static com.tormelin.netprotocol.AnswerBytes.str;

import com.tormelin.netprotocol.response.TopicQuickResponse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class NetReaderTest {
    @Test
    public void aRecordsUnknownTrailingFieldsAreSkipped() {
        // The last string lies beyond the fields that are read, so only the record's length lets
        // the reader reach topic2.
        byte[] topic1 = record(i32(7), str("icon"), str("Name"), str("Title"), str("ndaction:x"), str("newer field"));
        byte[] topic2 = record(i32(8), str("i2"), str("N2"), str("T2"), str("ndaction:y"));
        // Written after a count of 1 below: a record whose body holds the topic count 2 and both
        // topics.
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
        // Correct values read from topic2 show that topic1's trailing field was skipped.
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
