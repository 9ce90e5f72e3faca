package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The renewal reminder of a lapsed or failing subscription: its stage (0 for none, 1 to renew,
 * above to settle a failed charge), the message, and the button with the link it runs.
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
