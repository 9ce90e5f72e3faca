/*
 * Reads the AdMob application id from the meta-data of the app's own package entry in the
 * manifest, and packs an AdValue with its ad and response into the Bundle that a paid-impression
 * event is logged with. getAppId gives an empty string when there is no app context yet, no
 * meta-data, no such key, or the package lookup fails.
 */
package com.tormelin.advertise.admob

import android.content.pm.PackageManager
import android.os.Bundle
import com.tormelin.ApplicationInit
import com.tormelin.advertise.AdInfo
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo

/**
 * The app's AdMob id (from the manifest's meta-data) and the data a paid impression is tracked with.
 */
object AdmobUtils {
    const val APPLICATION_ID_KEY = "com.google.android.gms.ads.APPLICATION_ID"

    @JvmStatic
    fun getDebugTag() = "ADMOB_LOG"

    @JvmStatic
    fun getAppId(): String {
        val context = ApplicationInit.appContext ?: return ""
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.getString(APPLICATION_ID_KEY) ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * adInfo and responseInfo may be null; their keys are then put with null values, while the
     * three AdValue fields are always put.
     */
    @JvmStatic
    fun buildPaidEventParams(adInfo: AdInfo?, adValue: AdValue, responseInfo: ResponseInfo?): Bundle {
        return Bundle().apply {
            putLong("value_micros", adValue.valueMicros)
            putString("currency", adValue.currencyCode)
            putInt("precision", adValue.precisionType)
            putString("ad_source", responseInfo?.mediationAdapterClassName)
            putString("ad_unit_id", adInfo?.unitId)
            putString("ad_type", adInfo?.adType?.name)
        }
    }
}
