package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 6011, the devices signed in to the account: the device of the account's
 * VIP rights and each device with its block state.
 */
public class Response_6011 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String vipDeviceGuid;
    public ArrayList<Response_6011_Item> items;

    public Response_6011() {
    }

    public Response_6011(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        items = new ArrayList<>();
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                vipDeviceGuid = in.readString();
                int itemCount = in.readInt();
                for (int i = 0; i < itemCount; i++) {
                    in.recordBegin();
                    items.add(Response_6011_Item.read(in));
                    in.recordEnd();
                }
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
