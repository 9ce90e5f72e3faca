package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The reminder that a subscription's renewal failed: its stage (0 none, 1 renew, later stages
 * handle the payment), its text, and the button that runs ndAction.
 */
public class RenewalReminderDisplayVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int stage;
    public String text;
    public String buttonText;
    public String ndAction;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static RenewalReminderDisplayVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        RenewalReminderDisplayVo vo = new RenewalReminderDisplayVo();
        in.recordBegin();
        vo.stage = in.readInt();
        vo.text = in.readString();
        vo.buttonText = in.readString();
        vo.ndAction = in.readString();
        in.recordEnd();
        return vo;
    }
}
