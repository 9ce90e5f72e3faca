package com.cd.ads;

/**
 * Stand-in for the callback of the com.cd.ads ad SDK, which no registry serves: told when an ad
 * could not be shown.
 */
public interface AdsCallback {
    void onAdFailed(int errorCode, String message);
}
