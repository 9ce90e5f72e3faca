package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

/**
 * The part of a chapter pay answer for a balance that is short: the separator shown between the
 * prices and the coin shop screen to show.
 */
public class Response_20002_AmountNotEnough implements Serializable {
    private static final long serialVersionUID = 1L;
    public String separator;
    public Response_20002_NewShopScreen newShopScreen;
    /** The recharge offer of the short balance: its tips, description, page and foot links. */
    public String charageMoneyTip;
    public String chargeTip;
    public String chargeTip2;
    public String chargeDesc;
    public String chargeUrl;
    public ArrayList<Response_20002_FootLink> footLinks;
    /** The pay channels offered, each a tab with its own recharge offer. */
    public List<Response_20002_Tab> chargeTabInfo;

    /**
     * Reads the optional record: a count, and with a positive count the record itself; null
     * otherwise.
     */
    public static Response_20002_AmountNotEnough read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        Response_20002_AmountNotEnough amount = new Response_20002_AmountNotEnough();
        in.recordBegin();
        amount.separator = in.readString();
        amount.newShopScreen = Response_20002_NewShopScreen.read(in);
        amount.charageMoneyTip = in.readString();
        amount.chargeTip = in.readString();
        amount.chargeTip2 = in.readString();
        amount.chargeDesc = in.readString();
        amount.chargeUrl = in.readString();
        amount.footLinks = RecordReader.readList(in, Response_20002_FootLink::read);
        amount.chargeTabInfo = RecordReader.readList(in, Response_20002_Tab::read);
        in.recordEnd();
        return amount;
    }
}
