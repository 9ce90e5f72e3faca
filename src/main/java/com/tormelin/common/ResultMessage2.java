package com.tormelin.common;

/** How a request ended: its code (0 for success) and the server's message when it failed. */
public class ResultMessage2 {
    private final int code;
    public String errorMessage;

    public ResultMessage2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
