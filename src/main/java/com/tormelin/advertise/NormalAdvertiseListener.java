/*
 * Adds the events of an ad once shown to the load-outcome callbacks, each event receiving that
 * ad's AdInfo.
 */
package com.tormelin.advertise;

import com.tormelin.BundleEventListener;

/**
 * Told of a shown ad's events.
 */
public interface NormalAdvertiseListener<T> extends AdvertiseListener<T>, BundleEventListener {
    void onAdLoaded(AdInfo adInfo);

    void onADClicked(AdInfo adInfo);

    void onAdClose(AdInfo adInfo);

    void onPayEvent(AdInfo adInfo);

    void onAdExposure(AdInfo adInfo);
}
