package com.tormelin.netprotocol.response;

import com.alibaba.fastjson.JSON;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 202, the limited free-reading card of a book: the message for the reader
 * and the card offered, if any. No file fixes the layout of the card: it comes as JSON text, read
 * into CardFreeBearLimit.
 */
public class Response202 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String message;
    public CardFreeBearLimit limitFreeCard;

    public Response202() {
    }

    public Response202(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                message = in.readString();
                String json = in.readString();
                limitFreeCard = json.isEmpty() ? null : JSON.parseObject(json, CardFreeBearLimit.class);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
