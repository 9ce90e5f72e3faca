package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 40006, a reward (coins) given to a book: the message to show, and the page
 * forms to refresh, which the reward screens hand on as a 7001 answer. No file gives the forms'
 * byte layout, so none is read.
 */
public class Response_40006 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String msg;
    public ArrayList<ProtocolData.PortalForm> formList;

    public Response_40006() {
    }

    public Response_40006(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                msg = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
