package com.tormelin.advertise;

/**
 * The ad SDK that serves an ad unit.
 */
public enum AdSdkType {
    ADMOB,
    FACEBOOK,
    TRAD_PLUS,
    SDK_101,
    SENSORS
}
