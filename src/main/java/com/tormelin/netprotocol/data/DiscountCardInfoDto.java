package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The discount card offer of a chapter pay answer: its tips (it shows only with tips), the remark
 * its tip pop-up explains, and the limited-time activity whose countdown it shows.
 */
public class DiscountCardInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String tips;
    public String remark;
    public ActiveData activeData;
}
