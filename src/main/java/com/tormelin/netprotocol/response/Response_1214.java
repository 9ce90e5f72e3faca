/*
 * Reads the renewal reminder. When the check passes and the count is positive, one record gives
 * its stage, text, button text and action, in that order, into a new RenewalReminderDisplayVo.
 * Otherwise renewalReminder is left unset.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 1214, the renewal reminder that the store and the personal tab show.
 */
public class Response_1214 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public RenewalReminderDisplayVo renewalReminder;

    public Response_1214() {
    }

    public Response_1214(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                RenewalReminderDisplayVo vo = new RenewalReminderDisplayVo();
                vo.stage = in.readInt();
                vo.text = in.readString();
                vo.buttonText = in.readString();
                vo.ndAction = in.readString();
                // Assigned only after all four values are read, so the field is not set to a
                // partly filled reminder.
                renewalReminder = vo;
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
