package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.AutoPaySetting;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * Response to protocol 1211, the payment settings of the account: its automatic payment and a
 * subscription made through another store with the link that cancels it. No file gives the
 * layout; it is this parseData's (chosen).
 */
public class Response_1211 extends BaseNdData {
    private static final long serialVersionUID = 1L;

    public static class Subscribe implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean isShow;
        public String cancelLink;
    }

    public AutoPaySetting autoPay;
    public Subscribe subscribe;

    public Response_1211() {
    }

    public Response_1211(byte[] data) {
        super(data);
    }

    public boolean isSuccess() {
        return resultState == NetReader.RESULT_OK;
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                in.recordBegin();
                autoPay = new AutoPaySetting();
                autoPay.isShow = in.readInt() == 1;
                autoPay.autoPayEnabled = in.readInt() == 1;
                in.recordEnd();
                in.recordBegin();
                subscribe = new Subscribe();
                subscribe.isShow = in.readInt() == 1;
                subscribe.cancelLink = in.readString();
                in.recordEnd();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
