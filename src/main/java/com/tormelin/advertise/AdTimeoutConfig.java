package com.tormelin.advertise;

/**
 * How long one ad config of a request may take to load before the next one is tried.
 */
public final class AdTimeoutConfig {
    /** The per-config timeout, in seconds, of a request that names none of its own. */
    public static int defaultSeconds = 30;

    private AdTimeoutConfig() {
    }
}
