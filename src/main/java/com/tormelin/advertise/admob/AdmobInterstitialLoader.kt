/*
 * Supplies interstitial ads for an ad unit. loadAd first takes a ready ad from
 * InterstitialAdPreloader; otherwise it builds an AdRequest from the extras and calls
 * InterstitialAd.load. Both paths end in deliverLoadedAd, which logs success and hands the
 * listener a wrapping AdmobInterstitialAd. The return value only says whether an attempt was made:
 * false only for a null context. Load failures and synchronous exceptions arrive through
 * onAdError. preload and showAd delegate to the manager.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import com.tormelin.BundleEventListener
import com.tormelin.advertise.AdError2
import com.tormelin.advertise.AdLoader
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader

class AdmobInterstitialLoader {

    /**
     * Built for INTERSTITIAL with LoaderCallbackHelper; preload and showAd are routed through it.
     */
    private val manager =
        HttpBuilderFactory(AdType.INTERSTITIAL, LoaderCallbackHelper)


    fun preload(adUnitId: String, extras: Bundle?) {
        manager.preload(adUnitId, extras)
    }
    /**
     * Asks the preloader directly, not the manager.
     */
    fun isAdAvailable(adUnitId: String) = InterstitialAdPreloader.isAdAvailable(adUnitId)

    fun loadAd(
        context: Context?,
        adUnitId: String,
        extras: Bundle?,
        advertiseListener: AdvertiseListener<AdLoader>
    ): Boolean {
        // A null context gives false with no listener callback.
        context ?: return false

        // A preloaded ad is delivered synchronously, and no request is built.
        val preAd = InterstitialAdPreloader.pollAd(adUnitId)
        if (preAd != null) {
            deliverLoadedAd(extras, preAd, advertiseListener, adUnitId)
            return true
        }

        val reqBuilder = AdRequest.Builder()
        // Lets AdmobRequestExtras adjust the builder from the context and extras before building.
        AdmobRequestExtras.applyRequestExtras(context, reqBuilder, extras)
        val adRequest = reqBuilder.build()


        try {
            InterstitialAd.load(context, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    deliverLoadedAd(extras, interstitialAd, advertiseListener, adUnitId)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // The listener is passed to the logger only if it is also a
                    // BundleEventListener; otherwise only onAdError fires.
                    AdmobEventLogger.logAdLoadFailed(
                        bundle = extras,
                        adError = loadAdError,
                        adUnitId = adUnitId,
                        listener = advertiseListener as? BundleEventListener
                    )
                    advertiseListener.onAdError(
                        AdError2(
                            AdSdkType.ADMOB,
                            AdType.INTERSTITIAL,
                            AdmobUtils.getAppId(),
                            adUnitId,
                            loadAdError.code,
                            loadAdError.message,
                            loadAdError.responseInfo
                        )
                    )
                }

            })
        } catch (e: Throwable) {
            // A synchronous throw from load is reported as 9999, with the message prefixed "ad
            // request error:".
            advertiseListener.onAdError(
                AdError2(
                    AdSdkType.ADMOB,
                    AdType.INTERSTITIAL,
                    AdmobUtils.getAppId(),
                    adUnitId,
                    9999,
                    "ad request error:${e.message}",
                    e
                )
            )
        }

        // Also returned after the catch, so true does not mean success.
        return true
    }

    private fun deliverLoadedAd(
        extras: Bundle?,
        interstitialAd: InterstitialAd,
        listener: AdvertiseListener<AdLoader>,
        adUnitId: String,
    ) {
        // The logged unit id comes from the ad object, while the wrapper gets the caller's
        // adUnitId.
        AdmobEventLogger.logAdLoaded(
            bundle = extras,
            adUnitId = interstitialAd.adUnitId,
            responseInfo = interstitialAd.responseInfo,
            listener = listener as? BundleEventListener
        )
        listener.onAdLoad(
            AdmobInterstitialAd(
                AdSdkType.ADMOB,
                AdType.INTERSTITIAL,
                AdmobUtils.getAppId(),
                adUnitId,
                interstitialAd
            )
        )
    }

    fun showAd(adUnitId: String, extras: Bundle?) {
        manager.showAd(adUnitId, extras)
    }
}
