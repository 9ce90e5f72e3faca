package com.tormelin.netprotocol.netreader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Reads a back-end answer. Layout, all little-endian: a header of int result state and string
 * error message, then the body. An int is 4 bytes, an int64 8, a string an int byte length and
 * that many UTF-8 bytes. A record is an int byte length and its fields; recordEnd skips what a
 * reader did not read, so a newer server may add fields at a record's end. A read past the end of
 * the data or of the open record gives 0 or "".
 */
public class NetReader {
    public static final int RESULT_OK = 10000;

    private final ByteBuffer buffer;
    private final ArrayDeque<Integer> recordEnds = new ArrayDeque<Integer>();
    private final boolean headerRead;
    private int result;
    private String errorMsg = "";

    public NetReader(byte[] data) {
        buffer = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.remaining() >= 8) {
            result = readInt();
            errorMsg = readString();
            headerRead = true;
        } else {
            headerRead = false;
        }
    }

    /**
     * True when the header was read and the back end reports success, so that a body follows.
     */
    public boolean check() {
        return headerRead && result == RESULT_OK;
    }

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    private int limit() {
        Integer end = recordEnds.peek();
        return end == null ? buffer.limit() : Math.min(end, buffer.limit());
    }

    private boolean has(int bytes) {
        return bytes >= 0 && limit() - buffer.position() >= bytes;
    }

    public int readInt() {
        return has(4) ? buffer.getInt() : 0;
    }

    public long readInt64() {
        return has(8) ? buffer.getLong() : 0L;
    }

    public byte readByte() {
        return has(1) ? buffer.get() : 0;
    }

    public String readString() {
        int length = readInt();
        if (length <= 0 || !has(length)) {
            return "";
        }
        String value = new String(buffer.array(), buffer.position(), length, StandardCharsets.UTF_8);
        buffer.position(buffer.position() + length);
        return value;
    }

    public void recordBegin() {
        int length = readInt();
        int end = buffer.position() + Math.max(0, length);
        recordEnds.push(Math.min(end, limit()));
    }

    public void recordEnd() {
        Integer end = recordEnds.poll();
        if (end != null) {
            buffer.position(Math.max(buffer.position(), end));
        }
    }
}
