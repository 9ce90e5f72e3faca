package com.tormelin.common.data;

/**
 * What the caller of a request hands to DataRequester and gets back with the answer, to tell its
 * requests apart.
 */
public class ResponseInfo {
    public int flag;
    /** The monitor of the load time of the page whose pull this is, or null. */
    public com.tormelin.analytics.PullMonitor pullMonitor;

    public ResponseInfo() {
    }

    public ResponseInfo(int flag) {
        this.flag = flag;
    }
}
