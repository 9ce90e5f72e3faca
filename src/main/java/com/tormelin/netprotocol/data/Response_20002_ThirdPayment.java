package com.tormelin.netprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recharge tab of a chapter pay answer for a short balance: the amount tip, the two tips and
 * the description shown, the recharge page it links to and the links at its foot.
 */
public class Response_20002_ThirdPayment implements Serializable {
    private static final long serialVersionUID = 1L;
    public String charageMoneyTip;
    public String chargeTip;
    public String chargeTip2;
    public String chargeDesc;
    public String chargeUrl;
    public ArrayList<Response_20002_FootLink> footLinks;
}
