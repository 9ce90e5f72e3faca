package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The offer a book's page shows in its market card; type picks the banner that shows it: 1 and 2
 * a limited-time discount, 3 the whole book for less, 4 a bundle, 5 SVIP, 6 a discount, 7 reading
 * without ads, 8 VIP to open, 9 VIP already open. Its text and second line, the link it opens and
 * that link's button text; prices (price and buyoutPrice in coins, disCount the label of the cut);
 * the VIP days, price (priceTitleFloat) and actual price for a VIP offer, and its item; when the
 * offer ends (localEndTime, ms on this device, from the seconds left that the answer gives); the
 * tip of reading without ads.
 */
public class DetailBookMarketInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public String text;
    public String subText;
    public String href;
    public String hrefText;
    public int price;
    public int buyoutPrice;
    public String disCount;
    public int days;
    public float priceTitleFloat;
    public float actualPriceYuan;
    public String itemId;
    public long localEndTime;
    public String adFreeTip;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static DetailBookMarketInfoDto read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        DetailBookMarketInfoDto dto = new DetailBookMarketInfoDto();
        in.recordBegin();
        dto.type = in.readInt();
        dto.text = in.readString();
        dto.subText = in.readString();
        dto.href = in.readString();
        dto.hrefText = in.readString();
        dto.price = in.readInt();
        dto.buyoutPrice = in.readInt();
        dto.disCount = in.readString();
        dto.days = in.readInt();
        dto.priceTitleFloat = in.readInt() / 100f;
        dto.actualPriceYuan = in.readInt() / 100f;
        dto.itemId = in.readString();
        int secondsLeft = in.readInt();
        dto.localEndTime = secondsLeft > 0 ? System.currentTimeMillis() + secondsLeft * 1000L : 0;
        dto.adFreeTip = in.readString();
        in.recordEnd();
        return dto;
    }
}
