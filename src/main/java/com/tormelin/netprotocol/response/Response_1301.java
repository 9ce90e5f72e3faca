package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 1301, the languages the back end serves, each with its id and name. No
 * file gives the layout; it is this parseData's (chosen).
 */
public class Response_1301 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<ProtocolData.LangInfo> langInfoList;

    public Response_1301() {
    }

    public Response_1301(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        langInfoList = new ArrayList<>();
        if (in.check()) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                ProtocolData.LangInfo info = new ProtocolData.LangInfo();
                info.langId = in.readInt();
                info.langName = in.readString();
                langInfoList.add(info);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
