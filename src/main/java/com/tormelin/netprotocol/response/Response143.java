package com.tormelin.netprotocol.response;

/**
 * Response to protocol 143, a store channel's page of lists under its heading, refreshed by
 * pulling: laid out as Response141.
 */
public class Response143 extends Response141 {
    private static final long serialVersionUID = 1L;

    public Response143() {
    }

    public Response143(byte[] data) {
        super(data);
    }
}
