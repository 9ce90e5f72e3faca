package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Part of the back-end stand-in: writes an answer in the layout the app's NetReader reads. All
 * little-endian: header int result state and string message; an int is 4 bytes, an int64 8, a
 * string its int byte length and UTF-8 bytes, a record its int byte length and its fields.
 */
final class AnswerWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ArrayDeque<ByteArrayOutputStream> records = new ArrayDeque<ByteArrayOutputStream>();

    AnswerWriter(int result, String message) {
        writeInt(result);
        writeString(message);
    }

    private ByteArrayOutputStream target() {
        return records.isEmpty() ? out : records.peek();
    }

    AnswerWriter writeInt(int value) {
        ByteArrayOutputStream t = target();
        for (int i = 0; i < 4; i++) {
            t.write(value >>> (8 * i));
        }
        return this;
    }

    AnswerWriter writeInt64(long value) {
        ByteArrayOutputStream t = target();
        for (int i = 0; i < 8; i++) {
            t.write((int) (value >>> (8 * i)));
        }
        return this;
    }

    AnswerWriter writeString(String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        target().write(bytes, 0, bytes.length);
        return this;
    }

    AnswerWriter beginRecord() {
        records.push(new ByteArrayOutputStream());
        return this;
    }

    AnswerWriter endRecord() {
        byte[] record = records.pop().toByteArray();
        writeInt(record.length);
        target().write(record, 0, record.length);
        return this;
    }

    byte[] toBytes() {
        return out.toByteArray();
    }
}
