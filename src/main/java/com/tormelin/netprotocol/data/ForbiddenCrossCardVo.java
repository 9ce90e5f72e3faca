package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The card offered with a forbidden-cross chapter: the link of its button (a pay or recharge
 * action; empty where the card is bought directly with buyInfo) and the tracking data.
 */
public class ForbiddenCrossCardVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String btnLink;
    public String buyInfo;
    public String sensorsData;
}
