/*
 * Implements every AdvertiseApi method as a no-op. isSupport is false for every platform and type,
 * requests return false, and the view and reward loaders return null. If AdvertiseFactory.getApi
 * returns this object, AdvertiseViewRequestHelper.requestAds finds no usable config and sends its
 * "no ad." error to the caller.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AdvertiseApiStubImpl implements AdvertiseApi {
    @Override
    public void registerWebView(WebView webView) {

    }

    @Override
    public void loadFaceBookNativeAd(Context context, String adId, ViewGroup viewGroup) {

    }

    @Override
    public void requestAd(AdSdkType channel, AdType adType, String adId, AdvertiseListener listener) {

    }

    @Override
    public boolean requestAdvertise(Context context, AdSdkType channel, AdType adType, String adId, Bundle params, AdvertiseListener listener) {
        return false;
    }

    @Override
    public RewardAdvertise loadRewardAd(Context context, String adUnitIp, AdSdkType adPlatform, Bundle params, boolean force) {
        return null;
    }

    @Override
    public <T extends AdvertiseListener> boolean configAdvertise(ViewGroup frame, AdSdkType channel, AdType adType, String adId, Bundle params, T listener) {
        return false;
    }

    public void hideAd() {

    }

    @Override
    public boolean isSupport(AdSdkType adPlatform, AdType adType) {
        return false;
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
