package com.tormelin.advertise.admob

import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.tormelin.advertise.AdError2
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdInfo
import com.tormelin.advertise.RewardAdvertise
import com.tormelin.advertise.RewardVediolAdvertiseListener

/**
 * The events of a shown AdMob interstitial, for the listener of the ad that showed it: seen
 * (exposure), clicked, not shown (an error), and closed. An interstitial that serves a reward
 * slot gives the reward once it was seen to its end, that is, when it closes after being seen.
 */
class FullScreenCallback(
    private val listener: RewardVediolAdvertiseListener,
    private val adInfo: AdInfo,
    private val extras: Bundle?,
    private val advertise: RewardAdvertise,
    private val interstitialAd: InterstitialAd
) : FullScreenContentCallback() {
    private var seen = false

    override fun onAdImpression() {
        seen = true
        listener.onAdExposure(adInfo)
    }

    override fun onAdClicked() {
        listener.onADClicked(adInfo)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        AdmobEventLogger.logAdOpenFailed(extras, interstitialAd.adUnitId, interstitialAd.responseInfo, adError, listener)
        listener.onAdError(
            AdError2(AdSdkType.ADMOB, advertise.adType, AdmobUtils.getAppId(), advertise.adId,
                adError.code, adError.message, interstitialAd.responseInfo)
        )
    }

    override fun onAdDismissedFullScreenContent() {
        interstitialAd.fullScreenContentCallback = null
        if (seen) {
            listener.onAdReward(adInfo)
        }
        listener.onAdClose(adInfo)
    }
}
