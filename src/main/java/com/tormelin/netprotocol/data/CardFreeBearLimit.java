package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The limited free-reading card offered on the pay panel: its titles and tip, the button (a price
 * when btnTitleIsPrice), the prices with their amounts for local price conversion, the link that
 * buys it and its tracking data.
 */
public class CardFreeBearLimit implements Serializable {
    private static final long serialVersionUID = 1L;
    public String timesTitle;
    public String subTitle;
    public String tip;
    public String discountTitle;
    public String priceTitle;
    public float priceTitleFloat;
    public String originalPriceTitle;
    public float originalPriceTitleFloat;
    public String btnTitle;
    public boolean btnTitleIsPrice;
    public float btnTitleFloat;
    public String href;
    public String sensorsData;
    public String eleSensorsData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static CardFreeBearLimit read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        CardFreeBearLimit record = new CardFreeBearLimit();
        in.recordBegin();
        record.timesTitle = in.readString();
        record.subTitle = in.readString();
        record.tip = in.readString();
        record.discountTitle = in.readString();
        record.priceTitle = in.readString();
        record.priceTitleFloat = RecordReader.readFloat(in);
        record.originalPriceTitle = in.readString();
        record.originalPriceTitleFloat = RecordReader.readFloat(in);
        record.btnTitle = in.readString();
        record.btnTitleIsPrice = in.readInt() == 1;
        record.btnTitleFloat = RecordReader.readFloat(in);
        record.href = in.readString();
        record.sensorsData = in.readString();
        record.eleSensorsData = in.readString();
        in.recordEnd();
        return record;
    }
}
