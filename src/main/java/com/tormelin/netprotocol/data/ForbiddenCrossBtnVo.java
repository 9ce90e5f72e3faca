package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The unlock button of a chapter that may not be read across (forbidden cross): its link (a pay
 * or recharge action), its title (or, where titleIsPrice, the key that the local price is
 * formatted into), the discount badge text and the tracking data.
 */
public class ForbiddenCrossBtnVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String titleKey;
    public boolean titleIsPrice;
    public String discount;
    public String link;
    public String sensorsData;
}
