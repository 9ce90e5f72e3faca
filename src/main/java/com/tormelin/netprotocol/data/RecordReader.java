package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Reads the parts of the pay records that NetReader has no call for: a count of records, each
 * read by the record's own read, and a decimal number, sent as its text.
 */
final class RecordReader {
    interface Read<T> {
        T read(NetReader in);
    }

    private RecordReader() {
    }

    /** A count, then that many records; each record of a list is sent with a count of one. */
    static <T> ArrayList<T> readList(NetReader in, Read<T> read) {
        int count = in.readInt();
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            T item = read.read(in);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /** A decimal number sent as text; 0 for an empty or unreadable text. */
    static float readFloat(NetReader in) {
        String text = in.readString();
        if (text == null || text.isEmpty()) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
