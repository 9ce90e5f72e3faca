package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 7001, the result of a user action of a "readuserdo" link (a vote, a
 * favourite, a gift ...): whether it took effect (actionNewStatus 1), the action's new count,
 * how long until it can be repeated and the message to show. formList holds the page forms that
 * another answer hands on (40006); no file gives their byte layout, so 7001 reads none.
 */
public class Response_7001 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public int actionNewStatus;
    public int actionNewCount;
    public int nextUpdateTimeSpan;
    public String message;
    public ArrayList<ProtocolData.PortalForm> formList;

    public Response_7001() {
    }

    public Response_7001(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                actionNewStatus = in.readInt();
                actionNewCount = in.readInt();
                nextUpdateTimeSpan = in.readInt();
                message = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
