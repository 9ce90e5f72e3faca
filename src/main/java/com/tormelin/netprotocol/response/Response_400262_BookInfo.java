package com.tormelin.netprotocol.response;

/**
 * Response to protocol 400262, the book that the exit popup of the reader recommends; the popup
 * hands it to its callback when the reader taps it.
 */
public class Response_400262_BookInfo extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public Response_400262_BookInfo() {
    }

    public Response_400262_BookInfo(byte[] data) {
        super(data);
    }
}
