package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The limited-time activity an offer belongs to: the seconds it has left and the key under which
 * its cost is asked for again (protocol 3721).
 */
public class ActiveData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int actLeftTime;
    public String costKey;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ActiveData read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ActiveData record = new ActiveData();
        in.recordBegin();
        record.actLeftTime = in.readInt();
        record.costKey = in.readString();
        in.recordEnd();
        return record;
    }
}
