package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The ad platform layer: which SDK and format it serves, and the loads of one ad unit
 * (AdvertiseViewRequestHelper tries a request's units through it). AdvertiseFactory.getApi gives
 * the one the app uses.
 */
public interface AdvertiseApi {
    void registerWebView(WebView webView);

    void loadFaceBookNativeAd(Context context, String adId, ViewGroup viewGroup);

    void requestAd(AdSdkType channel, AdType adType, String adId, AdvertiseListener listener);

    /**
     * Asks the SDK for the unit's ad; the listener hears the loaded ad or the error. False when
     * nothing was asked for.
     */
    boolean requestAdvertise(Context context, AdSdkType channel, AdType adType, String adId, Bundle params, AdvertiseListener listener);

    /** A reward ad of the unit that is ready to show, or null. */
    RewardAdvertise loadRewardAd(Context context, String adUnitIp, AdSdkType adPlatform, Bundle params, boolean force);

    /** Loads the unit's ad and shows it in frame. False when nothing was asked for. */
    <T extends AdvertiseListener> boolean configAdvertise(ViewGroup frame, AdSdkType channel, AdType adType, String adId, Bundle params, T listener);

    boolean isSupport(AdSdkType adPlatform, AdType adType);

    void init(Context application, Bundle config);

    View getAdView(Context context, int source, String promotionChannel, int offset);

    void bindView(View view, int fallbackDrawableId, String category);
}
