package com.tormelin.netprotocol.response;

/**
 * Response to protocol 144, a page of a paged store channel (its heading and lists, the page it
 * is and whether more follow): laid out as Response141.
 */
public class Response144 extends Response141 {
    private static final long serialVersionUID = 1L;

    public Response144() {
    }

    public Response144(byte[] data) {
        super(data);
    }
}
