package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The banner of a subscription module: the link it opens and its tracking data.
 */
public class SubscribeModuleBanner implements Serializable {
    private static final long serialVersionUID = 1L;
    public String href;
    public String sensorsData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static SubscribeModuleBanner read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        SubscribeModuleBanner record = new SubscribeModuleBanner();
        in.recordBegin();
        record.href = in.readString();
        record.sensorsData = in.readString();
        in.recordEnd();
        return record;
    }
}
