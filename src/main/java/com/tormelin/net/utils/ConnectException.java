package com.tormelin.net.utils;

import java.io.IOException;

/**
 * A request that the server answered with an error: code is its HTTP status.
 */
public class ConnectException extends IOException {
    public final int code;

    public ConnectException(int code, String message) {
        super(message);
        this.code = code;
    }
}
