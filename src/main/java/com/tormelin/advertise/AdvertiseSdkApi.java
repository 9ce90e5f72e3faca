/*
 * Routes each load down one of two paths. AdMob interstitial and reward units go through a shared
 * interstitial loader, whose result is relayed to the caller. Every other pair starts the ad SDK
 * when needed and calls its showAd, passing failures back as AdError2. requestAd and
 * configAdvertise both end in requestAdvertise, which returns true on either path; configAdvertise
 * also shows the loaded ad in its frame.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cd.ads.AdsCallback;
import com.cd.ads.AdsManager;
import com.tormelin.advertise.admob.AdmobInterstitialLoader;

/**
 * The ad layer over the app's ad SDK (com.cd.ads): every SDK and format with a unit is asked
 * for; AdMob's full-screen units (a reward slot takes an interstitial) load through AdMob.
 */
public class AdvertiseSdkApi extends AdvertiseApiAdapter {
    /**
     * Shared by every AdMob full-screen request this instance makes.
     */
    private final AdmobInterstitialLoader interstitials = new AdmobInterstitialLoader();

    @Override
    public boolean isSupport(AdSdkType adPlatform, AdType adType) {
        // Any non-null SDK with a format other than NONE counts as supported.
        return adPlatform != null && adType != null && adType != AdType.NONE;
    }

    @Override
    public boolean requestAdvertise(Context context, final AdSdkType adPlatform, final AdType adType, final String adId, Bundle bundle, final AdvertiseListener listener) {
        if (adPlatform == AdSdkType.ADMOB && (adType == AdType.INTERSTITIAL || adType == AdType.REWARDED_VIDEO)) {
            interstitials.loadAd(context, adId, bundle, new AdvertiseListener<AdLoader>() {
                @Override
                public void onAdError(AdError adError) {
                    listener.onAdError(adError);
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onAdLoad(AdLoader ad) {
                    listener.onAdLoad(ad);
                }
            });
            return true;
        }
        // Starting the SDK here lets a request run even when AdvertiseFactory.init was not called
        // first.
        if (!AdsManager.INSTANCE.isInitialized()) {
            AdsManager.INSTANCE.init();
        }
        AdsManager.INSTANCE.showAd(new AdsCallback() {
            @Override
            public void onAdFailed(int errorCode, String message) {
                // The SDK's failure code and message pass through, and the app id stays null.
                listener.onAdError(new AdError2(adPlatform, adType, null, adId, errorCode, message, null));
            }
        });
        return true;
    }

    @Override
    public void requestAd(AdSdkType channel, AdType adType, String adId, AdvertiseListener listener) {
        requestAdvertise(com.tormelin.ApplicationInit.appContext, channel, adType, adId, null, listener);
    }

    @Override
    public <T extends AdvertiseListener> boolean configAdvertise(final ViewGroup frame, AdSdkType channel, AdType adType, String adId, final Bundle params, final T listener) {
        // The && returns false for an unsupported pair before any load is asked for.
        return isSupport(channel, adType) && requestAdvertise(frame.getContext(), channel, adType, adId, params, new AdvertiseListener<AdCallback>() {
            @Override
            public void onAdError(AdError adError) {
                listener.onAdError(adError);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onAdLoad(AdCallback ad) {
                listener.onAdLoad(ad);
                // The caller hears the load before the ad is shown; only a NormalAdvertiseListener
                // also receives the shown ad's events.
                ad.show(frame, params, listener instanceof NormalAdvertiseListener ? (NormalAdvertiseListener) listener : null);
            }
        });
    }
}
