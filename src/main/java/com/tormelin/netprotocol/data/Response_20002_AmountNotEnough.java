package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The part of a chapter pay answer for a balance that is short: the separator shown between the
 * prices and the coin shop screen to show.
 */
public class Response_20002_AmountNotEnough implements Serializable {
    private static final long serialVersionUID = 1L;
    public String separator;
    public Response_20002_NewShopScreen newShopScreen;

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
        in.recordEnd();
        return amount;
    }
}
