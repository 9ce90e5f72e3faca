package com.tormelin.advertise;

import android.os.Bundle;

/**
 * Told of a shown ad's events.
 */
public interface NormalAdvertiseListener<T> extends AdvertiseListener<T> {
    void onAdLoaded(AdInfo adInfo);

    void onADClicked(AdInfo adInfo);

    void onEvent(String event, Bundle bundle);

    void onAdClose(AdInfo adInfo);

    void onPayEvent(AdInfo adInfo);

    void onAdExposure(AdInfo adInfo);
}
