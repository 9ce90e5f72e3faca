package com.tormelin.advertise;

/**
 * Told how a load ended: the loaded ad, or the error.
 */
public interface AdvertiseListener<T> {
    void onAdError(AdError adError);

    void onAdLoad(T ad);
}
