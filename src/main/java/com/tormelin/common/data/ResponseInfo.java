package com.tormelin.common.data;

/**
 * What the caller of a request hands to DataRequester and gets back with the answer, to tell its
 * requests apart.
 */
public class ResponseInfo {
    public int flag;

    public ResponseInfo() {
    }

    public ResponseInfo(int flag) {
        this.flag = flag;
    }
}
