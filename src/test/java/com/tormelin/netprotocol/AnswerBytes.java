package com.tormelin.netprotocol;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of a back-end answer's data, in the layout NetReader reads (little-endian numbers,
 * strings and records led by their length), for the tests that parse answers.
 */
public final class AnswerBytes {
    private AnswerBytes() {
    }

    public static byte[] i32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    public static byte[] i64(long v) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array();
    }

    public static byte[] str(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return cat(i32(b.length), b);
    }

    public static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    /** A record: its length, then its fields. */
    public static byte[] record(byte[]... fields) {
        byte[] body = cat(fields);
        return cat(i32(body.length), body);
    }

    /** A list of one record: the count 1, then the record. */
    public static byte[] one(byte[]... fields) {
        return cat(i32(1), record(fields));
    }
}
