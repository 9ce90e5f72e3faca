package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A coin recharge offer of the native pay list (protocol 3703's item): its ids, the line that
 * tells what it gives (detail) and its price text (title), its price for the recharge link, the
 * first-recharge corner picture, how it is paid (shopPayType 0 through the inland pay buttons, 2
 * at once) and whether it is the picked one (isDfault), with its order data.
 */
public class ChargeItem_3703 implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String itemId;
    public int shopItemId;
    public String title;
    public String detail;
    /** A whole number of money, as the recharge link sends it. */
    public String price;
    public String firstChargeMultiple;
    public int shopPayType;
    public boolean isDfault;
    public String customData;
    public String rechargeSensorsData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ChargeItem_3703 read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ChargeItem_3703 record = new ChargeItem_3703();
        in.recordBegin();
        record.id = in.readInt();
        record.itemId = in.readString();
        record.shopItemId = in.readInt();
        record.title = in.readString();
        record.detail = in.readString();
        record.price = in.readString();
        record.firstChargeMultiple = in.readString();
        record.shopPayType = in.readInt();
        record.isDfault = in.readInt() == 1;
        record.customData = in.readString();
        record.rechargeSensorsData = in.readString();
        in.recordEnd();
        return record;
    }
}
