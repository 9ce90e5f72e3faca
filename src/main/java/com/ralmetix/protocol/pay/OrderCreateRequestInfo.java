package com.ralmetix.protocol.pay;

/**
 * What a pay screen sends to have the pay server create its order: the pay code it pays by.
 */
public class OrderCreateRequestInfo {
    public final int payCode;

    public OrderCreateRequestInfo(int payCode) {
        this.payCode = payCode;
    }
}
