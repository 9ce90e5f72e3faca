package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The button a coin shop screen offers instead of its packs (the D-style pay panel's unlock
 * button): its title and the link it opens.
 */
public class HalfScreenNoDataBtn implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String link;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static HalfScreenNoDataBtn read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        HalfScreenNoDataBtn record = new HalfScreenNoDataBtn();
        in.recordBegin();
        record.title = in.readString();
        record.link = in.readString();
        in.recordEnd();
        return record;
    }
}
