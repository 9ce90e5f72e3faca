package com.tormelin.advertise;

import android.os.Bundle;

/**
 * Hands a shown reward ad's events on to the listener it wraps; the reward reaches it when it is
 * a reward listener. AdvertiseAttachActivity overrides the steps it acts on.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RewardVideoAdvertiseAdapter implements RewardVediolAdvertiseListener {
    private final NormalAdvertiseListener listener;

    public RewardVideoAdvertiseAdapter(NormalAdvertiseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdReward(AdInfo adInfo) {
        if (listener instanceof RewardVediolAdvertiseListener) {
            ((RewardVediolAdvertiseListener) listener).onAdReward(adInfo);
        }
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        listener.onAdLoaded(adInfo);
    }

    @Override
    public void onADClicked(AdInfo adInfo) {
        listener.onADClicked(adInfo);
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        listener.onAdClose(adInfo);
    }

    @Override
    public void onPayEvent(AdInfo adInfo) {
        listener.onPayEvent(adInfo);
    }

    @Override
    public void onAdExposure(AdInfo adInfo) {
        listener.onAdExposure(adInfo);
    }

    @Override
    public void onAdError(AdError adError) {
        listener.onAdError(adError);
    }

    @Override
    public void onAdLoad(AdLoader ad) {
        listener.onAdLoad(ad);
    }

    @Override
    public void onEvent(String name, Bundle data) {
        listener.onEvent(name, data);
    }
}
