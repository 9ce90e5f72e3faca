package com.tormelin.netprotocol.response;

/**
 * Response to protocol 5001, the search box's (its keyword goes in the body, as Keyword): the
 * books found, as a store page's lists under a heading; laid out as Response141.
 */
public class Response5001 extends Response141 {
    private static final long serialVersionUID = 1L;

    public Response5001() {
    }

    public Response5001(byte[] data) {
        super(data);
    }
}
