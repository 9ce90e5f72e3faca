/*
 * Abstract AdvertiseApi that gives its methods empty bodies, so a subclass overrides only the
 * calls it needs. As written, requests report false and the view and reward loaders return null.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 可继承此类
 */
public abstract class AdvertiseApiAdapter implements AdvertiseApi {
    @Override
    public void registerWebView(WebView webView) {

    }

    @Override
    public void loadFaceBookNativeAd(Context context, String adId, ViewGroup viewGroup) {

    }

    @Override
    public boolean requestAdvertise(Context context, AdSdkType adPlatform, AdType adType, String adId, Bundle bundle, AdvertiseListener listener) {
        // A false return tells AdvertiseViewRequestHelper.tryRequestAds that this config did not
        // start, so it moves on to the next entry.
        return false;
    }

    @Override
    public RewardAdvertise loadRewardAd(Context context, String adUnitIp, AdSdkType adPlatform, Bundle params, boolean force) {
        return null;
    }


    @Override
    public void init(Context application, Bundle config) {

    }

    @Override
    public View getAdView(Context context, int source, String promotionChannel, int offset) {
        return null;
    }

    @Override
    public void bindView(View view, int fallbackDrawableId, String category) {

    }
}
