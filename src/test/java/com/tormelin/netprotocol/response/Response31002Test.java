/*
 * Checks that Response_31002 reads a list of paragraph records, each holding an index and a
 * comment count.
 */
package com.tormelin.netprotocol.response;

import static org.junit.Assert.assertEquals;
import static com.tormelin.netprotocol.AnswerBytes.i32;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class Response31002Test {
    /**
     * A record of plain ints led by its byte length, four bytes per int, so record(3, 7) writes 8,
     * 3, 7.
     */
    private static byte[] record(int... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(i32(fields.length * 4));
        for (int f : fields) {
            out.writeBytes(i32(f));
        }
        return out.toByteArray();
    }

    @Test
    public void eachParagraphRecordGivesItsIndexAndCommentCount() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.writeBytes(i32(10000));
        // The same bytes as an empty message string: a length of 0.
        data.writeBytes(i32(0));
        data.writeBytes(i32(2));
        data.writeBytes(record(3, 7));
        data.writeBytes(record(12, 1));

        Response_31002 response = new Response_31002(data.toByteArray());

        assertEquals(10000, response.resultState);
        assertEquals(2, response.items.size());
        assertEquals(3, response.items.get(0).pIndex);
        assertEquals(7, response.items.get(0).commentCount);
        assertEquals(12, response.items.get(1).pIndex);
        assertEquals(1, response.items.get(1).commentCount);
    }
}
