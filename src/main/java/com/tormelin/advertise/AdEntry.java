package com.tormelin.advertise;

/**
 * An ad implementation, by the SDK that serves it.
 */
public interface AdEntry {
    /** The SDK behind it; null when none serves. */
    AdSdkType getSupportSdk();
}
