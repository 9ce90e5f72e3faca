package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 6044: an account name that the back end has made for this device, and its id.
 */
public class GetRndAccountResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String account;
    public long accountId;

    public GetRndAccountResponse(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                account = in.readString();
                accountId = in.readInt64();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
