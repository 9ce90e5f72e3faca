package com.tormelin.advertise.admob

import android.os.Bundle
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * What a preload of AdMob ads logs as it ends (AdmobEventLogger's load events).
 */
object LoaderCallbackHelper {
    fun onLoaded(extras: Bundle?, ad: InterstitialAd) {
        AdmobEventLogger.logAdLoaded(extras, ad.adUnitId, ad.responseInfo, null)
    }

    fun onFailed(extras: Bundle?, adUnitId: String, error: LoadAdError) {
        AdmobEventLogger.logAdLoadFailed(extras, error, adUnitId, null)
    }
}
