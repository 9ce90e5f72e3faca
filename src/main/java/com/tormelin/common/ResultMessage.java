package com.tormelin.common;

/** The result of a download: 0 when the file came, -9 when the server refused it. */
public class ResultMessage extends ResultMessage2 {
    public ResultMessage(int code) {
        super(code);
    }
}
