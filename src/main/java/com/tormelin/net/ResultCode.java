package com.tormelin.net;

/**
 * How a request of the network client ended (HttpResult.code).
 */
public enum ResultCode {
    OK_0(0);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
