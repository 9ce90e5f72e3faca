package com.tormelin;

public final class EmptyCallbacks2 {
    /**
     * The body is empty, so calling reset has no effect.
     */
    public static void reset() {
    }
}
