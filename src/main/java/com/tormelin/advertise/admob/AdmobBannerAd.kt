/*
 * Wraps one banner AdView for display and forwards its load, failure and paid callbacks to a
 * listener. The view arrives through setAdView, and show attaches it to a caller's container. show
 * also stores the listener and extras that onLoaded, onLoadFailed and onPaidEvent later use for
 * listener calls and AdmobEventLogger events. Until show runs, the listener is null and no
 * listener calls happen, but events are still logged. destroy detaches and releases the view,
 * after which show and onLoaded return early. isExpired combines the load time and the first
 * display time.
 */
package com.tormelin.advertise.admob

import android.os.Bundle
import android.view.ViewGroup
import com.tormelin.advertise.AdCallback
import com.tormelin.advertise.AdInfo
import com.tormelin.advertise.AdError2
import com.tormelin.advertise.AdSdkType
import com.tormelin.advertise.AdType
import com.tormelin.advertise.NormalAdvertiseListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdmobBannerAd(
    adSdkType: AdSdkType,
    adType: AdType,
    appId: String,
    adUnitId: String
) : AdCallback(adSdkType, adType, appId, adUnitId) {

    /**
     * Null before setAdView and after releaseAdView; show and onLoaded do nothing while it is
     * null.
     */
    private var adView: AdView? = null

    var adInfo: AdInfo? = null

    var extras: Bundle? = null

    private var listener: NormalAdvertiseListener<in AdCallback>? = null

    /**
     * Set when the object is built, not when loading finishes; isExpired measures EXPIRE_MS from
     * here.
     */
    var loadTime: Long = System.currentTimeMillis()

    /**
     * Stays 0 until the first show. Later shows keep the first timestamp, so RELOAD_MS counts from
     * the first display.
     */
    var shownTime: Long = 0

    fun setAdView(adView: AdView) {
        this.adView = adView
        // Stays null while the view has no response info; onLoaded reads it again.
        mediationAdapterClassName = adView.responseInfo?.mediationAdapterClassName
    }

    override fun show(
        group: ViewGroup?,
        extras: Bundle?,
        listener: NormalAdvertiseListener<in AdCallback>
    ) {
        // Returns before storing anything, so extras and listener keep the values from any earlier
        // call.
        if (group == null) return
        this.extras = extras
        // Extras are already saved at this point, even if no view exists to show.
        adView ?: return
        this.adInfo = AdInfo(this)
        this.listener = listener
        if (shownTime == 0L) {
            shownTime = System.currentTimeMillis()
        }
        (adView?.parent as? ViewGroup)?.removeView(adView)
        group.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun destroy() {
        (adView?.parent as? ViewGroup)?.removeView(adView)
        releaseAdView()
    }

    override fun isExpired(): Boolean {
        val now = System.currentTimeMillis()
        // With a load at minute 0 and a first show at minute 10, the ad expires at minute 25 by
        // the second check, or after minute 60 by the first if it was never shown.
        if (now - loadTime > EXPIRE_MS) {
            return true
        }
        if (shownTime > 0L && now - shownTime > RELOAD_MS) {
            return true
        }
        return false
    }

    /**
     * The paid listener is cleared before destroy. Nulling the field makes later show and onLoaded
     * calls no-ops.
     */
    fun releaseAdView() {
        adView?.apply {
            setOnPaidEventListener(null)
            destroy()
        }
        adView = null
    }

    fun notifyExposure() {
        listener?.onAdExposure(adInfo)
    }

    fun notifyClosed() {
        listener?.onAdClose(adInfo)
    }

    fun notifyClicked() {
        listener?.onADClicked(adInfo)
    }

    fun onLoaded() {
        // Refreshes the adapter name and AdInfo from the now-loaded view. The logger writes its
        // keys into the extras saved by show.
        val view = adView ?: return
        mediationAdapterClassName = view.responseInfo?.mediationAdapterClassName
        val adInfo = AdInfo(this)
        this.adInfo = adInfo
        listener?.onAdLoaded(adInfo)
        AdmobEventLogger.logAdLoaded(
            bundle = extras,
            adUnitId = adUnitId,
            responseInfo = adView?.responseInfo,
            listener = listener
        )

    }

    fun onLoadFailed(adError: LoadAdError) {
        // The failure is logged before the listener hears of it. The AdError2 always carries ADMOB
        // and BANNER, whatever was passed to the constructor.
        AdmobEventLogger.logAdLoadFailed(
            bundle = extras,
            adError = adError,
            adUnitId = adUnitId,
            listener = listener
        )
        listener?.onAdError(
            AdError2(
                AdSdkType.ADMOB,
                AdType.BANNER,
                AdmobUtils.getAppId(),
                adUnitId,
                adError.code,
                adError.message,
                adError.responseInfo
            )
        )
    }

    fun onPaidEvent(adValue: AdValue) {
        // adInfo is null if neither show nor onLoaded has run; paid params are then built but not
        // stored.
        val info = adInfo
        val trackData = AdmobUtils.buildPaidEventParams(
            adInfo = info,
            adValue = adValue,
            responseInfo = adView?.responseInfo
        )
        info?.paidEventParams = trackData
        listener?.onPayEvent(info)
        AdmobEventLogger.logAdOpenSuccess(
            bundle = extras,
            adUnitId = adUnitId,
            adValue = adValue,
            responseInfo = adView?.responseInfo,
            listener = listener
        )
    }

    companion object {
        /**
         * 广告过期时间
         */
        const val EXPIRE_MS = 60L * 60L * 1000L //1个小时

        /**
         * 值得需要重新加载的时间
         */
        const val RELOAD_MS = 15L * 60L * 1000L //15分钟
    }
}
