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

    public ActiveData() {
    }

    /**
     * The activity of an offer that a link gives (a coin item, a card or a super VIP offer): a
     * copy of the one the offer came with, so that its pop-up counts its time apart; none gives
     * no time left.
     */
    public ActiveData(Object offer) {
        ActiveData given = offer instanceof ChargeItem_3707 ? ((ChargeItem_3707) offer).activeData
                : offer instanceof CardInfo ? ((CardInfo) offer).activeData
                : offer instanceof StoreSvipDto ? ((StoreSvipDto) offer).activeData : null;
        if (given != null) {
            actLeftTime = given.actLeftTime;
            costKey = given.costKey;
        }
    }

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
