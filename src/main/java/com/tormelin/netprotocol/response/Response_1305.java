package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

import model.WelfareItem;

/**
 * Response to protocol 1305 (chosen: no file gives the rewards page's number), the rewards page:
 * its rows in order (check-in card, banners, task titles and tasks, store modules).
 */
public class Response_1305 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<WelfareItem> items;

    public Response_1305() {
    }

    public Response_1305(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        items = new ArrayList<>();
        if (in.check()) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                items.add(WelfareItem.read(in));
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
