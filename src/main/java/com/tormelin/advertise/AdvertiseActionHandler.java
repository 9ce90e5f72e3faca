/*
 * Turns reward-ad listener events into an ActionCallback, so subclasses need not implement the
 * listener themselves. Every callback is an empty no-op except two: the payment event is reported
 * to NormalAdvertiseCallbacks as an ad shown, and the load event is reported as an ad failure.
 */
package com.tormelin.advertise;

import android.os.Bundle;

import callback.ActionCallback;

public abstract class AdvertiseActionHandler extends ActionCallback implements RewardVediolAdvertiseListener {
    public AdvertiseActionHandler() {
        // Always passes the fixed argument 0 to the ActionCallback constructor.
        super(0);
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {

    }

    @Override
    public void onADClicked(AdInfo adInfo) {

    }

    @Override
    public void onEvent(String s, Bundle bundle) {

    }

    @Override
    public void onAdClose(AdInfo adInfo) {

    }

    @Override
    public void onPayEvent(AdInfo adInfo) {
        NormalAdvertiseCallbacks.notifyAdShown(this,adInfo);
    }

    @Override
    public void onAdLoad(AdLoader adLoader) {
        NormalAdvertiseCallbacks.notifyAdFailed(this, adLoader);
    }

    @Override
    public void onAdExposure(AdInfo adInfo) {

    }

    @Override
    public void onAdReward(AdInfo adInfo) {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
