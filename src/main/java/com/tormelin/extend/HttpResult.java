package com.tormelin.extend;

/**
 * How a download of the network client ended: ResultCode.OK_0's code, else the HTTP status the
 * server answered, or -1 when none answered.
 */
public class HttpResult {
    public final int code;
    /** The server's reason for a refused download (its status line), else null. */
    public String message;

    public HttpResult(int code) {
        this.code = code;
    }
}
