/*
 * Turns ad lifecycle points into named events with a Bundle of parameters and passes them to an
 * optional BundleEventListener. Each method stamps flow_seq with a fixed step: 1 init start, 2
 * init complete, 3 request, 4 loaded, 5 load failed, 10 open success, 11 open failed, 12 closed,
 * 13 reward. When a caller passes a bundle, that same object is filled and sent. Keys from an
 * earlier event, such as error_code, therefore remain in later events that share it. With a null
 * listener the bundle is still filled, but nothing is sent. The load-failure, load-success and
 * open-failure paths also write a debug log when DebugUtils.isDebug is set.
 */
package com.tormelin.advertise.admob

import android.os.Build
import android.os.Bundle
import com.tormelin.advertise.AdType
import com.tormelin.common.DebugUtils
import com.tormelin.BundleEventListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

internal object AdmobEventLogger {

    /**
     * Holds the step number that orders events within one ad's flow; see the values each log
     * method writes.
     */
    const val FLOW_SEQ_KEY = "flow_seq"
    const val FLOW_MEM_KEY = "flow_mem"
    const val FLOW_THREAD_KEY = "flow_thread"
    const val FLOW_MODEL_KEY = "flow_model"
    const val AD_SOURCE_KEY = "ad_source"
    const val ERROR_CODE_KEY = "error_code"
    const val AD_VALUE_KEY = "ad_value"
    const val AD_RESPONSE_ID_KEY = "ad_response_id"
    const val AD_UNIT_ID_KEY = "ad_unit_id"
    const val AD_TYPE_KEY = "ad_type"

    const val SDK_INIT_START_EVENT = "admob_sdk_init_start"
    const val SDK_INIT_COMPLETE_EVENT = "admob_sdk_init_complete"
    const val AD_LOAD_SUCCESS_EVENT = "admob_ad_load_success"
    const val AD_REQUEST_EVENT = "admob_ad_request"
    const val AD_LOAD_FAIL_EVENT = "admob_ad_load_fail"
    const val AD_OPEN_FAIL_EVENT = "admob_ad_open_fail"
    const val AD_OPEN_SUCCESS_EVENT = "admob_ad_open_success"
    const val AD_CLOSE_EVENT = "admob_ad_close"
    const val REWARD_EARN_EVENT = "admob_reward_earn"



    /**
     * The init events always use a fresh bundle holding only the step number.
     */
    @JvmStatic
    fun logSdkInitStart( listener: BundleEventListener?) {
        val b = Bundle().apply {
            putInt(FLOW_SEQ_KEY,1)
        }
        listener?.onEvent(SDK_INIT_START_EVENT, b)
    }

    @JvmStatic
    fun logSdkInitComplete(listener: BundleEventListener?) {
        val b = Bundle().apply {
            putInt(FLOW_SEQ_KEY,2)
        }
        listener?.onEvent(SDK_INIT_COMPLETE_EVENT, b)
    }

    @JvmStatic
    fun logAdRequest(adType: AdType, adUnitId: String?, extras: Bundle?, listener: BundleEventListener?) {
        // Caller extras are written into directly; the device model and the enum name of adType,
        // such as INTERSTITIAL, are added.
        val b = extras ?: Bundle()
        b.putInt(FLOW_SEQ_KEY,3)
        b.putString(FLOW_MODEL_KEY,Build.MODEL)
        b.putString(AD_UNIT_ID_KEY,adUnitId)
        b.putString(AD_TYPE_KEY,adType.name)

        listener?.onEvent(AD_REQUEST_EVENT, b)
    }

    @JvmStatic
    fun logAdLoadFailed(bundle: Bundle?, adError: LoadAdError, adUnitId: String?, listener: BundleEventListener?) {
        // Only the numeric error code goes into the event; the full error text reaches only the
        // debug log.
        val b = bundle ?: Bundle()
        b.putInt(FLOW_SEQ_KEY,5)
        b.putInt(ERROR_CODE_KEY,adError.code)
        b.putString(AD_UNIT_ID_KEY,adUnitId)

        listener?.onEvent(AD_LOAD_FAIL_EVENT, b)
        if(DebugUtils.isDebug){
            DebugUtils.log(
                AdmobUtils.getDebugTag(),
                adUnitId,
                adError.toString()
            )
        }
    }

    @JvmStatic
    fun logAdLoaded(bundle: Bundle?, adUnitId: String?, responseInfo: ResponseInfo?, listener: BundleEventListener?) {
        // A null responseInfo stores null for the source and response id keys.
        val b = bundle ?: Bundle()
        b.putInt(FLOW_SEQ_KEY,4)
        b.putString(AD_SOURCE_KEY,responseInfo?.mediationAdapterClassName)
        b.putString(AD_RESPONSE_ID_KEY,responseInfo?.responseId)
        b.putString(AD_UNIT_ID_KEY,adUnitId)
        b.putString(FLOW_MODEL_KEY,Build.MODEL)

        listener?.onEvent(AD_LOAD_SUCCESS_EVENT, b)
        if(DebugUtils.isDebug){
            DebugUtils.log(
                AdmobUtils.getDebugTag(),
                adUnitId,
                "$responseInfo"
            )
        }
    }

    @JvmStatic
    fun logAdOpenFailed(bundle: Bundle?, adUnitId: String?, responseInfo: ResponseInfo, adError: AdError, listener: BundleEventListener?) {
        val b = bundle ?: Bundle()
        b.putInt(FLOW_SEQ_KEY,11)
        b.putString(AD_SOURCE_KEY,responseInfo.mediationAdapterClassName)
        b.putString(AD_RESPONSE_ID_KEY,responseInfo.responseId)
        b.putInt(ERROR_CODE_KEY,adError.code)
        b.putString(AD_UNIT_ID_KEY,adUnitId)

        listener?.onEvent(AD_OPEN_FAIL_EVENT, b)
        if(DebugUtils.isDebug){
            DebugUtils.log(
                AdmobUtils.getDebugTag(),
                adUnitId,
                responseInfo.toString()
            )
        }
    }

    @JvmStatic
    fun logAdOpenSuccess(bundle: Bundle?, adUnitId: String?, adValue: AdValue?, responseInfo: ResponseInfo?, listener: BundleEventListener?) {
        val b = bundle ?: Bundle()
        b.putInt(FLOW_SEQ_KEY,10)
        // valueMicros is in millionths of the currency unit, so 0.0025 becomes 2500. With no
        // adValue, the key is not written and any earlier value in a shared bundle stays.
        if(adValue != null) {
            b.putLong(AD_VALUE_KEY, adValue.valueMicros)
        }
        b.putString(AD_SOURCE_KEY,responseInfo?.mediationAdapterClassName)
        b.putString(AD_RESPONSE_ID_KEY,responseInfo?.responseId)
        b.putString(AD_UNIT_ID_KEY,adUnitId)

        listener?.onEvent(AD_OPEN_SUCCESS_EVENT, b)
    }

    @JvmStatic
    fun logAdClosed(bundle: Bundle?, adUnitId: String?, responseInfo: ResponseInfo, listener: BundleEventListener?) {
        // Step 12; responseInfo must be non-null here.
        val b = bundle ?: Bundle()
        b.putInt(FLOW_SEQ_KEY,12)
        b.putString(AD_SOURCE_KEY,responseInfo.mediationAdapterClassName)
        b.putString(AD_RESPONSE_ID_KEY,responseInfo.responseId)
        b.putString(AD_UNIT_ID_KEY,adUnitId)

        listener?.onEvent(AD_CLOSE_EVENT, b)
    }

    @JvmStatic
    fun logRewardEarned(bundle: Bundle?, adUnitId: String?, responseInfo: ResponseInfo?, listener: BundleEventListener?) {
        // Step 13; null responseInfo leaves the source and response id as null.
        val b = bundle ?: Bundle()
        b.putInt(FLOW_SEQ_KEY,13)
        b.putString(AD_SOURCE_KEY,responseInfo?.mediationAdapterClassName)
        b.putString(AD_RESPONSE_ID_KEY,responseInfo?.responseId)
        b.putString(AD_UNIT_ID_KEY,adUnitId)

        listener?.onEvent(REWARD_EARN_EVENT, b)
    }
}
