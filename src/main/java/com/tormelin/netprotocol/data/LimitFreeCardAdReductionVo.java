package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The limited free-reading card that watching ads earns (it comes as JSON in the pay and home
 * answers): the activity and strategy it belongs to and where it is offered, whether it is taken
 * for free (else cardLink buys it), the ads watched of those asked, and its tracking data.
 */
public class LimitFreeCardAdReductionVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String actId;
    public String strategyId;
    public String actPosition;
    public boolean freeReceive;
    public String cardLink;
    public int videoCount;
    public int watchedVideoCount;
    public String sensorsData;
}
