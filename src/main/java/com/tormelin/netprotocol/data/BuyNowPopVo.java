package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The buy-now offer of a chapter's pay page (in the buy-now answer, 200186): its title, the
 * offers to choose from (ChargeBuyNowDialog shows one as a card, more as a list) and its
 * tracking data.
 */
public class BuyNowPopVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String popTitle;
    public ArrayList<BuyNowPopListVo> popBuyNowList;
    public String sensorsData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (title,
     * tracking data, the offers); null otherwise.
     */
    public static BuyNowPopVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        BuyNowPopVo pop = new BuyNowPopVo();
        in.recordBegin();
        pop.popTitle = in.readString();
        pop.sensorsData = in.readString();
        pop.popBuyNowList = RecordReader.readList(in, BuyNowPopListVo::read);
        in.recordEnd();
        return pop;
    }
}
