/*
 * Parses the sign-in reminder answer into public fields. After the reader's check, a positive
 * count leads to one record holding the on flag, the time and a nested, count-gated look record.
 * Each record is read between matching recordBegin and recordEnd calls.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 1304: the user's daily sign-in reminder: whether it is on, its time of day
 * ("HH:mm") and, optionally, its look.
 */
public class Response_1304 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean signPushIsOpen;
    public String pushTime;
    /**
     * Null when the back end sets no look: the app shows its own.
     */
    public ProtocolData.SignPushInfo signPushInfo;

    public Response_1304(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                // Only the int 1 turns the reminder on; any other value, such as 0 or 2, leaves it
                // off.
                signPushIsOpen = in.readInt() == 1;
                pushTime = in.readString();
                // count is reused for the nested look record. A zero or negative count skips it,
                // so signPushInfo keeps its prior value.
                count = in.readInt();
                if (count > 0) {
                    // SignPushInfo is an inner class, so it needs an enclosing ProtocolData, which
                    // getInstance supplies.
                    signPushInfo = ProtocolData.getInstance().new SignPushInfo();
                    in.recordBegin();
                    // These reads must stay in this order.
                    signPushInfo.id = in.readInt();
                    signPushInfo.template = in.readInt();
                    signPushInfo.title = in.readString();
                    signPushInfo.subTitle = in.readString();
                    signPushInfo.link = in.readString();
                    signPushInfo.titleColor = in.readString();
                    signPushInfo.subTitleColor = in.readString();
                    signPushInfo.rightImg = in.readString();
                    signPushInfo.backgroundImg = in.readString();
                    in.recordEnd();
                }
                in.recordEnd();
            }
        }
        // This is copied even when check fails, so callers always get the reader's result and
        // message.
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
