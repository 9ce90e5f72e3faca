package com.tormelin.analytics;

import com.tormelin.common.data.ResponseInfo;

/**
 * A request's info that also names the page that asked for it (its position number), so that the
 * page's timing and events can be told apart.
 */
public class BookRequestInfo extends ResponseInfo {
    public final long position;

    public BookRequestInfo(long position) {
        this.position = position;
    }
}
