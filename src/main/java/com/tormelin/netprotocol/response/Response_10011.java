/*
 * Reads the coin shop title: if the check passes and the count is positive, the title is the one
 * string in one record.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 10011, the coin shop's settings: the title the home menu shows for it.
 */
public class Response_10011 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String coinShopTitle;

    public Response_10011() {
    }

    public Response_10011(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                coinShopTitle = in.readString();
                in.recordEnd();
            }
        }
        // Copied whatever the branch above did, so a failed or empty answer still reports its
        // outcome, with coinShopTitle left unset.
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
