package com.tormelin.netprotocol.data;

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
}
