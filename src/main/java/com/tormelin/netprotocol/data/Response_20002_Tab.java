package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One tab of the recharge part of a chapter pay answer: its type, title and the recharge page it
 * shows.
 */
public class Response_20002_Tab implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public String title;
    public Response_20002_ThirdPayment thirdPaymentInfo;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static Response_20002_Tab read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        Response_20002_Tab record = new Response_20002_Tab();
        in.recordBegin();
        record.type = in.readInt();
        record.title = in.readString();
        record.thirdPaymentInfo = Response_20002_ThirdPayment.read(in);
        in.recordEnd();
        return record;
    }
}
