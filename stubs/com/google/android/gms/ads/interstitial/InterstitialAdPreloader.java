package com.google.android.gms.ads.interstitial;

/**
 * Stand-in for Google Mobile Ads' InterstitialAdPreloader (the SDK is not served by any
 * registry). Like the loads, it never has an ad ready.
 */
public final class InterstitialAdPreloader {
    private InterstitialAdPreloader() {
    }

    public static boolean isAdAvailable(String adUnitId) {
        return false;
    }

    public static InterstitialAd pollAd(String adUnitId) {
        return null;
    }
}
