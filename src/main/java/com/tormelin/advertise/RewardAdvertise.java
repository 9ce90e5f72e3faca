package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.ApplicationInit;

/**
 * A loaded full-screen ad (a reward video, or an interstitial on a reward slot). It shows over its
 * own screen, AdvertiseAttachActivity, which calls show2; the listener hears its events there, and
 * the reward when it was watched.
 */
public abstract class RewardAdvertise extends AdCallback {

    public RewardAdvertise(AdSdkType sdkType, AdType adType, String appId, String adId) {
        super(sdkType, adType, appId, adId);
    }

    public abstract void show2(Activity activity, Bundle bundle, RewardVediolAdvertiseListener listener);

    @Override
    public void show(ViewGroup group, Bundle extras, NormalAdvertiseListener<? super AdCallback> listener) {
        Context context = group == null ? ApplicationInit.appContext : group.getContext();
        AdvertiseAttachActivity.launch(context, this, extras == null ? new Bundle() : extras, new RewardVideoAdvertiseAdapter(listener));
    }
}
