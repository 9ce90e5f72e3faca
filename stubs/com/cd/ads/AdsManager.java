package com.cd.ads;

/**
 * Stand-in for the com.cd.ads ad SDK, which no registry serves. It answers like an ad service
 * that has no ad to fill: every show request fails with NO_FILL.
 */
public final class AdsManager {
    public static final AdsManager INSTANCE = new AdsManager();

    public static final int NO_FILL = 3;

    private boolean initialized;

    private AdsManager() {
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void showAd(AdsCallback callback) {
        if (callback != null) {
            callback.onAdFailed(NO_FILL, "No fill");
        }
    }
}
