package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 8100, the kinds of error a reader may report on a paragraph: a count, then
 * one record each (its id, its name). No file gives the layout; this one is chosen (the stub back
 * end's ReaderReports writes it).
 */
public class Response_8100 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    /** Set by parseData, which the super constructor runs before this class's field initialisers. */
    public ArrayList<ProtocolData.ErrorType> errorTypes;

    public Response_8100() {
    }

    public Response_8100(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        errorTypes = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                ProtocolData.ErrorType type = new ProtocolData.ErrorType();
                type.id = in.readInt();
                type.errorTypeName = in.readString();
                in.recordEnd();
                errorTypes.add(type);
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
