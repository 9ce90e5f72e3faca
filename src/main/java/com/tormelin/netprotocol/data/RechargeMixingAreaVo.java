package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One entry of the mixed recharge area: its style says which offer it holds (1 a coin item, 2 a
 * card, 3 a super VIP, 4 a VIP; 0 and the whole-book item are shown as they are).
 */
public class RechargeMixingAreaVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STYLE_CHARGE_ITEM = 1;
    public static final int STYLE_CARD = 2;
    public static final int STYLE_SVIP = 3;
    public static final int STYLE_VIP = 4;

    public int style;
    public ChargeItem_3707 chargeItem;
    public CardInfo newBonus;
    public StoreSvipDto svip;
    public StoreSvipDto vip;

    /** The recharge tracking data of the offer that the style shows; null for none. */
    public String getRechargeSensorsData() {
        switch (style) {
            case STYLE_CHARGE_ITEM:
                return chargeItem == null ? null : chargeItem.rechargeSensorsData;
            case STYLE_CARD:
                return newBonus == null ? null : newBonus.rechargeSensorsData;
            case STYLE_SVIP:
                return svip == null ? null : svip.rechargeSensorsData;
            case STYLE_VIP:
                return vip == null ? null : vip.rechargeSensorsData;
            default:
                return chargeItem == null ? null : chargeItem.rechargeSensorsData;
        }
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static RechargeMixingAreaVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        RechargeMixingAreaVo record = new RechargeMixingAreaVo();
        in.recordBegin();
        record.style = in.readInt();
        record.chargeItem = ChargeItem_3707.read(in);
        record.newBonus = CardInfo.read(in);
        record.svip = StoreSvipDto.read(in);
        record.vip = StoreSvipDto.read(in);
        in.recordEnd();
        return record;
    }
}
