package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.BonusBuySuccessPopVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 200185, the state of a paid order: whether it went through, the unlock and
 * free card messages to show, and whether the reader should confirm automatic payment.
 */
public class Response200185 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean isSuc;
    public String unlockTitle;
    public String freeCardReceiveMsg;
    public boolean showAutoPayConfirmPop;
    /** The invitation to sign in after a bonus purchase, or null. */
    public BonusBuySuccessPopVo bonusPop;

    public Response200185() {
    }

    public Response200185(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                isSuc = in.readInt() == 1;
                unlockTitle = in.readString();
                freeCardReceiveMsg = in.readString();
                showAutoPayConfirmPop = in.readInt() == 1;
                bonusPop = BonusBuySuccessPopVo.read(in);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
