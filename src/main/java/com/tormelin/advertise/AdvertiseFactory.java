package com.tormelin.advertise;

import com.cd.ads.AdsManager;

public class AdvertiseFactory {
    /**
     * Set when the ads configuration switches the DPower ad mode on.
     */
    public static volatile boolean dPowerEnabled;

    public static boolean isDPowerEnabled() {
        return dPowerEnabled;
    }

    /** Starts the ad SDK. */
    public static void init() {
        if (!AdsManager.INSTANCE.isInitialized()) {
            AdsManager.INSTANCE.init();
        }
    }

    public static boolean isInitialized() {
        return AdsManager.INSTANCE.isInitialized();
    }

    /** Ads are off in a package built without them. */
    public static boolean isAdDisabled() {
        return !Boolean.TRUE.equals(helper.DimenUtils.isAdPackage());
    }

    /**
     * Whether the start's splash ad is over: none was shown, or the start is ready to go on.
     */
    private static volatile boolean splashAdDone;

    public static void setSplashAdState(boolean done) {
        splashAdDone = done;
    }

    public static boolean isSplashAdDone() {
        return splashAdDone;
    }
}
