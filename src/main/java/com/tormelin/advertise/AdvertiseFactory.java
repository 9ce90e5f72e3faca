package com.tormelin.advertise;

public class AdvertiseFactory {
    /**
     * Set when the ads configuration switches the DPower ad mode on.
     */
    public static volatile boolean dPowerEnabled;

    public static boolean isDPowerEnabled() {
        return dPowerEnabled;
    }
}
