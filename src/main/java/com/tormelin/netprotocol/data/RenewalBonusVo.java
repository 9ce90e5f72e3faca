package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The bonus offered for renewing a pay card (a charge link's type 6): its title and text, the
 * bonus in words, and the card that renewing pays.
 */
public class RenewalBonusVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String text;
    public String bonusText;
    public CardInfo card;
}
