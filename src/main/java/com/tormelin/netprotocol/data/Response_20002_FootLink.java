package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A link at the foot of the recharge tab of a chapter pay answer.
 */
public class Response_20002_FootLink implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String linkUrl;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static Response_20002_FootLink read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        Response_20002_FootLink record = new Response_20002_FootLink();
        in.recordBegin();
        record.title = in.readString();
        record.linkUrl = in.readString();
        in.recordEnd();
        return record;
    }
}
