package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.ChargeItem_3703;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 3703, the native pay list: the seconds the first-recharge offer has left
 * (0: none), the offers, and the pay source that their orders pass on. No file fixes its byte
 * layout: the fields are read in the order they are declared.
 */
public class Response_3703 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public long remainingTime;
    public ArrayList<ChargeItem_3703> items;
    public String paySource;

    public Response_3703() {
    }

    public Response_3703(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        items = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                remainingTime = in.readInt();
                int itemCount = in.readInt();
                for (int i = 0; i < itemCount; i++) {
                    ChargeItem_3703 item = ChargeItem_3703.read(in);
                    if (item != null) {
                        items.add(item);
                    }
                }
                paySource = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
