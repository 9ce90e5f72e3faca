/*
 * Header holder whose header check only tests that the given AdFreeListHeaderVo is non-null; both
 * constructors hand the view stub straight to AdFreeHeaderHolder2.
 */
package com.tormelin.zone.bookstore;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.AdFreeListHeaderVo;

public class AdFreeHeaderHolder extends AdFreeHeaderHolder2 {

    public AdFreeHeaderHolder(AsyncViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public boolean isHeaderValid(AdFreeListHeaderVo headerItem) {
        // Any non-null header counts as valid, and none of its fields are read.
        return headerItem != null;
    }

    public AdFreeHeaderHolder(AsyncViewStub viewStub, int flags) {
        super(viewStub);
    }

}
