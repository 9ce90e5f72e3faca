package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * What a coin shop screen offers on a chapter that may not be read across without unlocking
 * (forbidden cross): the unlock button, the card, the ad to watch and the link at its bottom (a
 * title, its link and tracking data, in the button's form).
 */
public class ForbiddenCrossVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public ForbiddenCrossBtnVo forbiddenCrossBtn;
    public ForbiddenCrossCardVo forbiddenCrossCard;
    public AdmobAdDto20018 forbiddenCrossAd;
    public ForbiddenCrossBtnVo bottomLink;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ForbiddenCrossVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ForbiddenCrossVo record = new ForbiddenCrossVo();
        in.recordBegin();
        record.forbiddenCrossBtn = ForbiddenCrossBtnVo.read(in);
        record.forbiddenCrossCard = ForbiddenCrossCardVo.read(in);
        record.forbiddenCrossAd = AdmobAdDto20018.read(in);
        record.bottomLink = ForbiddenCrossBtnVo.read(in);
        in.recordEnd();
        return record;
    }
}
