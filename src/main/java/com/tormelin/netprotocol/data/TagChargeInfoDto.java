package com.tormelin.netprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recharge offer shown at a chapter's end: its title, the one offer it holds (a coin item, a
 * card or a super VIP), the pay methods to choose from and their style, the page it pays from,
 * the time it is good until (utcDateTimeStamp), and the chapter it gives away or the free cards
 * it offers (dropped once used).
 */
public class TagChargeInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public ChargeItem_3707 chargeItem;
    public CardInfo cardInfo;
    public StoreSvipDto svipItem;
    public ArrayList<ThirdPayInfo> payInfoList;
    public boolean thirdNewStyle;
    public String thirdSensorsData;
    public String paySource;
    public long utcDateTimeStamp;
    public HalfSendChapterInfoVo sendChapterInfo;
    public CardInfo freeCardGear;
    public LimitFreeCardAdReductionVo videoFreeCard;
    /** When the answer holding the offer was fetched (its kept file's time), in device millis. */
    public long activityLocalTime;

    public void updateActivityLocalTime(long time) {
        activityLocalTime = time;
    }
}
