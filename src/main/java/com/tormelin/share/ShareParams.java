package com.tormelin.share;

import java.util.HashMap;
import java.util.Map;

/**
 * What a share is about (the book id, the share type ...) for its report, and what the screen
 * that asked for it does when it ends.
 */
public class ShareParams {
    public final Map<String, Object> params;

    public ShareParams(Map<String, ?> params) {
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
    }

    /**
     * Called when the share ended, whether or not it went out.
     */
    public void onComplete() {
    }

    /**
     * Called when the content went out to a target.
     */
    public void onSuccess() {
    }
}
