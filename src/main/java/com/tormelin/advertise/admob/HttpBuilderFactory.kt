package com.tormelin.advertise.admob

import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.tormelin.ApplicationInit
import com.tormelin.advertise.AdType
import com.tormelin.advertise.AdvertiseHelper

/**
 * Keeps one preloaded ad of each unit of its format (the loader's preload), and shows it over the
 * screen in front when asked (showAd); callbacks hears how each preload ended.
 */
class HttpBuilderFactory(val adType: AdType, private val callbacks: LoaderCallbackHelper) {
    private val ready = mutableMapOf<String, InterstitialAd>()

    fun preload(adUnitId: String, extras: Bundle?) {
        if (ready.containsKey(adUnitId)) return
        val context = ApplicationInit.appContext ?: return
        val builder = AdRequest.Builder()
        AdmobRequestExtras.applyRequestExtras(context, builder, extras)
        InterstitialAd.load(context, adUnitId, builder.build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                callbacks.onLoaded(extras, interstitialAd)
                ready[adUnitId] = interstitialAd
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                callbacks.onFailed(extras, adUnitId, loadAdError)
            }
        })
    }

    /** Shows the unit's preloaded ad over the screen in front; none ready, nothing shows. */
    fun showAd(adUnitId: String, extras: Bundle?) {
        val activity = AdvertiseHelper.getResumedActivity() ?: return
        ready.remove(adUnitId)?.show(activity)
    }
}
