package com.tormelin.advertise;

/**
 * The format of an ad unit.
 */
public enum AdType {
    NONE,
    BANNER,
    NATIVE,
    INTERSTITIAL,
    REWARDED_VIDEO
}
