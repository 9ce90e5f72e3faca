package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 50037, the recharge coupons the user holds: a count and the coupons.
 */
public class Response_50037 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<Response_50037_TicketItem> items;

    public Response_50037() {
    }

    public Response_50037(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        // Set here: the fields' own initializers would run after the constructor has parsed.
        items = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                items.add(Response_50037_TicketItem.read(in));
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
