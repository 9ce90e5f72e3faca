package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recharge tab of a chapter pay answer for a short balance: the amount tip, the two tips and
 * the description shown, the recharge page it links to and the links at its foot.
 */
public class Response_20002_ThirdPayment implements Serializable {
    private static final long serialVersionUID = 1L;
    public String charageMoneyTip;
    public String chargeTip;
    public String chargeTip2;
    public String chargeDesc;
    public String chargeUrl;
    public ArrayList<Response_20002_FootLink> footLinks;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static Response_20002_ThirdPayment read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        Response_20002_ThirdPayment record = new Response_20002_ThirdPayment();
        in.recordBegin();
        record.charageMoneyTip = in.readString();
        record.chargeTip = in.readString();
        record.chargeTip2 = in.readString();
        record.chargeDesc = in.readString();
        record.chargeUrl = in.readString();
        record.footLinks = RecordReader.readList(in, Response_20002_FootLink::read);
        in.recordEnd();
        return record;
    }
}
