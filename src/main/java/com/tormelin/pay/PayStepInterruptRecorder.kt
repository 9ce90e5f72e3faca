/*
 * Records timing and network state for one payment step, keeps it in default preferences, and
 * reports it later as an analytics event. recordStart and recordEnd fill one shared RecorderData,
 * so a new step overwrites the previous one. saveRecord stores it as JSON, and reportRecord reads
 * that JSON back, removes it and tracks it as the content of a payInterruptEvent.
 */
package com.tormelin.pay

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tormelin.common.data.ObjectPoolCenter
import com.tormelin.frame.kotlin.KotlinUtils
import com.tormelin.net.utils.NetUtils
import core.ActivityNavigator
import storage.PreferenceManager
import storage.Preferences
import tracking.EventTracker
import java.io.Serializable

object PayStepInterruptRecorder {

    const val STORAGE_KEY = "PAY_STEP_INTERRUPT_RECORDER"
    const val EVENT_NAME = "payInterruptEvent"

    /**
     * This single instance is reused for every step, and nothing here resets its fields between
     * steps.
     */
    private val recorderData = RecorderData()

    // 1. 记录数据
    fun recordStart(step: String) {
        try {
            recorderData?.let {
                it.step = step
                it.starTime = System.currentTimeMillis()
                it.isWap = NetUtils.isWap(ActivityNavigator.context)
                it.isWifi = NetUtils.isWiFi(ActivityNavigator.context)
                it.isNetwork = NetUtils.isNetworkEnabled(ActivityNavigator.context)
            }
        } catch (e: Throwable) {
        }
    }

    fun recordEnd(step: String) {
        try {
            recorderData?.let {
                it.step = step
                it.endTime = System.currentTimeMillis()
                it.isWap = NetUtils.isWap(ActivityNavigator.context)
                it.isWifi = NetUtils.isWiFi(ActivityNavigator.context)
                it.isNetwork = NetUtils.isNetworkEnabled(ActivityNavigator.context)
                // For example, a start at 1000 and an end at 1450 give 450; the value only
                // measures this step when recordStart ran for it first.
                it.stepCast = it.endTime - it.starTime
            }
        } catch (e: Throwable) {
        }
    }

    // 数据结构对象
    class RecorderData : Serializable {
        var step: String? = ""
        var isWap: Boolean? = true
        var isWifi: Boolean? = true
        var isNetwork: Boolean? = true
        var starTime: Long = 0
        var endTime: Long = 0
        var stepCast: Long = 0
        var allTime: Long = 0
    }

    // 2. 本地存储数据
    fun saveRecord() {
        save()
    }

    private val sharedStorage: Preferences
        get() {
            return PreferenceManager.getDefault()
        }

    /**
     * allTime counts from the last recordStart up to this save, not up to recordEnd. Unlike
     * clearRecord and reportRecord, errors here are not caught and reach the saveRecord caller.
     */
    private fun save() {
        // 先计算总时间
        recorderData?.allTime = System.currentTimeMillis() - recorderData.starTime
        val jsonStr = JSON.toJSONString(recorderData)
        storage.putString(STORAGE_KEY, jsonStr)
    }

    fun clearRecord() {
        try {
            storage.remove(STORAGE_KEY)
        } catch (e: Throwable) {
        }
    }

    /**
     * Resolved on first use, after which every call uses the same Preferences.
     */
    private val storage: Preferences by lazy { sharedStorage }

    // 3. 读取数据
    fun reportAsync() {
        KotlinUtils.runInBackground(null) {
            reportRecord()
        }
    }

    fun reportRecord() {
        try {
            val jsonStr = storage.getString(STORAGE_KEY, "")
            if (jsonStr.isNullOrEmpty()) return

            // Removing the record before tracking means a stored record is sent at most once, even
            // if tracking then throws.
            clearRecord()
            val pool = ObjectPoolCenter.getInstance(JSONObject::class.java)
            val map = pool.create()!!

            map.put("content", jsonStr)

            EventTracker.trackEvent(EVENT_NAME, map)

            pool.release(map)

        } catch (e: Throwable) {
        }
    }
}
