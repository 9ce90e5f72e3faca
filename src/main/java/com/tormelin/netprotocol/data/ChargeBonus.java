package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A coin bundle offer (coins at once and coins each day): its price (actualPrice in cents), what
 * it gives in all, at once and daily, its button title and tip, its type (3 is the plus bundle),
 * the pay method it is set to and its alternatives, and its tracking data.
 */
public class ChargeBonus implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public String itemId;
    public int shopItem;
    public int code;
    public float price;
    public int actualPrice;
    public int type;
    public String btnTitle;
    public String tip;
    public String allGetCoins;
    public String atOnceGet;
    public String dailyGet;
    public String customData;
    public String sensorsData;
    public String eleSensorsData;
    public String rechargeSensorsData;
    public ArrayList<ChargeItemOther> allItemIdList;
    public ThirdPayInfo selectedPayInfo;

    public ChargeBonus() {
    }

    /** A copy to set to another pay method without touching the answer it came from. */
    public ChargeBonus(ChargeBonus other) {
        id = other.id;
        itemId = other.itemId;
        shopItem = other.shopItem;
        code = other.code;
        price = other.price;
        actualPrice = other.actualPrice;
        type = other.type;
        btnTitle = other.btnTitle;
        tip = other.tip;
        allGetCoins = other.allGetCoins;
        atOnceGet = other.atOnceGet;
        dailyGet = other.dailyGet;
        customData = other.customData;
        sensorsData = other.sensorsData;
        eleSensorsData = other.eleSensorsData;
        rechargeSensorsData = other.rechargeSensorsData;
        allItemIdList = other.allItemIdList;
        selectedPayInfo = other.selectedPayInfo;
    }

    /** The price in yuan; actualPrice counts cents. */
    public float getActualPriceYuan() {
        return actualPrice / 100f;
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ChargeBonus read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ChargeBonus record = new ChargeBonus();
        in.recordBegin();
        record.id = in.readInt64();
        record.itemId = in.readString();
        record.shopItem = in.readInt();
        record.code = in.readInt();
        record.price = RecordReader.readFloat(in);
        record.actualPrice = in.readInt();
        record.type = in.readInt();
        record.btnTitle = in.readString();
        record.tip = in.readString();
        record.allGetCoins = in.readString();
        record.atOnceGet = in.readString();
        record.dailyGet = in.readString();
        record.customData = in.readString();
        record.sensorsData = in.readString();
        record.eleSensorsData = in.readString();
        record.rechargeSensorsData = in.readString();
        record.allItemIdList = RecordReader.readList(in, ChargeItemOther::read);
        in.recordEnd();
        return record;
    }
}
