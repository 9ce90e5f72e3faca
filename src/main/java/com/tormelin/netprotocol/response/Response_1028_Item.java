package com.tormelin.netprotocol.response;

import java.io.Serializable;

/**
 * A line of the cost list (protocol 1028's records): what the coins went on, when (ms), the kind
 * (paymentType 1 a payment, any other a refund or gift) and the coins as the list says them.
 */
public class Response_1028_Item implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public long time;
    public int paymentType;
    public String coinDesc;
}
