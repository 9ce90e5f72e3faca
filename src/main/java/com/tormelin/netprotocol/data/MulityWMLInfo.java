package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One offer of the batch unlock list (several chapters at once): its title, whether it can be
 * bought now, its batch buy status (5 leaves the auto-buy setting alone) and its tracking data.
 */
public class MulityWMLInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public boolean enable;
    public int batchBuyStatus;
    public String sensorsData;
    public String eleSensorsData;
    public String rechargeSensorsData;

    public boolean isEnable() {
        return enable;
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static MulityWMLInfo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        MulityWMLInfo record = new MulityWMLInfo();
        in.recordBegin();
        record.title = in.readString();
        record.enable = in.readInt() == 1;
        record.batchBuyStatus = in.readInt();
        record.sensorsData = in.readString();
        record.eleSensorsData = in.readString();
        record.rechargeSensorsData = in.readString();
        in.recordEnd();
        return record;
    }
}
