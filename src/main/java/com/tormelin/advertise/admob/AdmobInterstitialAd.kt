/*
 * Holds one loaded InterstitialAd and shows it at most once. show2 rejects a missing ad or a
 * second show with error 9997. It then attaches a FullScreenCallback and a paid-event listener
 * that share one AdInfo, and shows the ad. The shown flag is set only after a successful show, so
 * expiry covers both a used ad and one older than an hour. destroy clears both callbacks and drops
 * the ad, after which show2 reports the null-ad error.
 */
package com.tormelin.advertise.admob

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.tormelin.advertise.AdError2
import com.tormelin.advertise.AdInfo
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.RewardAdvertise
import com.tormelin.advertise.RewardVediolAdvertiseListener
import com.tormelin.common.DebugUtils
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdmobInterstitialAd(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String,
    interstitialAd: InterstitialAd
) : RewardAdvertise(
    adSdkType, adType,
    appId, adUnitId
) {

    /**
     * Becomes true only after ad.show returns without throwing; it then blocks show2 and makes
     * isExpired true.
     */
    private var shown = false
    private var loadTime: Long = System.currentTimeMillis()
    private var interstitialAd: InterstitialAd? = interstitialAd

    init {
        // Read once at construction from the loaded ad's response info.
        this.mediationAdapterClassName =
            interstitialAd.responseInfo.mediationAdapterClassName
    }

    override fun destroy() {
        interstitialAd?.apply {
            setFullScreenContentCallback(null)
            setOnPaidEventListener(null)
        }
        interstitialAd = null
    }

    /**
     * 60*60*1000 is 3,600,000 ms, so an ad loaded at minute 0 expires after minute 60 even if
     * never shown.
     */
    override fun isExpired() = shown || System.currentTimeMillis() - loadTime > 60 * 60 * 1000


    override fun show2(
        activity: Activity,
        bundle: Bundle,
        listener: RewardVediolAdvertiseListener
    ) {
        // Read once into a local, so the later steps all use the same non-null ad.
        val ad = interstitialAd
        if (ad == null) {
            listener.onAdError(
                AdError2(
                    AdSdkType.ADMOB,
                    AdType.INTERSTITIAL,
                    AdmobUtils.getAppId(),
                    adUnitId,
                    9997,
                    "interstitial ad is null",
                    Exception("interstitial ad is null")
                )
            )
            return
        }

        if (shown) {
            //已经显示了。属于程序逻辑错误
            listener.onAdError(
                AdError2(
                    AdSdkType.ADMOB,
                    AdType.INTERSTITIAL,
                    AdmobUtils.getAppId(),
                    adUnitId,
                    9997,
                    "illegal state, ad has showed",
                    Exception("illegal state, ad has showed")
                )
            )
            return
        }

        // In debug builds, a toast names the mediation adapter that served the ad.
        if (DebugUtils.isDebug) {
            Toast.makeText(
                activity,
                ad.responseInfo.mediationAdapterClassName,
                Toast.LENGTH_SHORT
            ).show()
        }

        // This single AdInfo is given to the callback and filled by the paid listener, so both see
        // the same paidEventParams.
        val adInfo = AdInfo(this)

        // Installed before show so that full-screen events from this display reach it.
        ad.fullScreenContentCallback = FullScreenCallback(
            listener = listener,
            adInfo = adInfo,
            extras = bundle,
            advertise = this,
            interstitialAd = ad
        )

        ad.setImmersiveMode(true)
        // For every paid event, open_success is logged with the value, then paid params are built
        // and the listener is notified. The logger writes into the bundle given to show2.
        ad.setOnPaidEventListener { adValue ->
            AdmobEventLogger.logAdOpenSuccess(
                bundle = bundle,
                adUnitId = ad.adUnitId,
                adValue = adValue,
                responseInfo = ad.responseInfo,
                listener = listener
            )
            adInfo.paidEventParams = AdmobUtils.buildPaidEventParams(
                adInfo = adInfo,
                adValue = adValue,
                responseInfo = ad.responseInfo
            )
            listener.onPayEvent(adInfo)
        }

        // If show throws, shown stays false, so a later show2 can try again; the error is reported
        // as 9999 with the exception message.
        try {
            ad.show(activity)
            shown = true
        } catch (e: Throwable) {
            listener.onAdError(
                AdError2(
                    AdSdkType.ADMOB,
                    AdType.INTERSTITIAL,
                    AdmobUtils.getAppId(),
                    adUnitId,
                    9999,
                    e.message,
                    e
                )
            )
        }
    }
}
