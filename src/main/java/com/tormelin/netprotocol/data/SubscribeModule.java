package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One module of the subscription area of a pay answer; its style says which offer it holds
 * (0 a card, 1 a super VIP, 6 a VIP; the others a banner, the free-reading card, the ad-watch
 * offer or the free-card-by-ads offer).
 */
public class SubscribeModule implements Serializable {
    private static final long serialVersionUID = 1L;
    public int style;
    public CardInfo newBonus;
    public StoreSvipDto svip;
    public StoreSvipDto vip;
    public SubscribeModuleBanner banner;
    public CardFreeBearLimit cardFree;
    public LimitFreeCardAdReductionVo videoFreeCard;
    public SubscribeModuleAdmobAdBanner admobAdBanner;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static SubscribeModule read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        SubscribeModule record = new SubscribeModule();
        in.recordBegin();
        record.style = in.readInt();
        record.newBonus = CardInfo.read(in);
        record.svip = StoreSvipDto.read(in);
        record.vip = StoreSvipDto.read(in);
        record.banner = SubscribeModuleBanner.read(in);
        record.cardFree = CardFreeBearLimit.read(in);
        record.videoFreeCard = LimitFreeCardAdReductionVo.read(in);
        record.admobAdBanner = SubscribeModuleAdmobAdBanner.read(in);
        in.recordEnd();
        return record;
    }
}
