package com.tormelin;

import app.tracking.RewardAdResult;

/**
 * 使用空对象
 */
public final class EmptyCallbacks {
    /**
     * Does nothing with the callback and never invokes it.
     */
    public static void onCallback(RewardAdResult callback) {
    }

    /**
     * The body is empty, so calling reset has no effect.
     */
    public static void reset() {
    }
}
