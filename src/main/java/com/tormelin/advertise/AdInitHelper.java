package com.tormelin.advertise;

import com.cd.ads.AdsManager;

/**
 * Starts the ad SDK once the account says how: an init type of 0 keeps it off.
 */
public final class AdInitHelper {
    public static volatile int initType;

    private AdInitHelper() {
    }

    public static synchronized void init(int adInitType) {
        initType = adInitType;
        if (adInitType != 0 && !AdsManager.INSTANCE.isInitialized()) {
            AdsManager.INSTANCE.init();
        }
    }
}
