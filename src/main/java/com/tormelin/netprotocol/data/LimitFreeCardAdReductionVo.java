package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The free-card offer paid for by watching ads: the activity, strategy and place it belongs to,
 * how many videos it takes and how many were watched, the links to watch a video and to the card,
 * whether the card is already free to take, and its tracking data.
 */
public class LimitFreeCardAdReductionVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String actId;
    public String strategyId;
    public String actPosition;
    public int videoCount;
    public int watchedVideoCount;
    public String videoLink;
    public String cardLink;
    public boolean freeReceive;
    public String sensorsData;
}
