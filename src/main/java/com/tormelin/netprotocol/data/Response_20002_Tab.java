package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * One tab of the recharge part of a chapter pay answer: its type, title and the recharge page it
 * shows.
 */
public class Response_20002_Tab implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public String title;
    public Response_20002_ThirdPayment thirdPaymentInfo;
}
