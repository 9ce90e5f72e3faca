/*
 * Wraps an AdmobAdDto20018 as a DialogTaskBase. It feeds guideSeconds and browsingText to the base
 * constructor and maps each overridden query onto a field of adData. The class is open, so
 * subclasses can change these answers.
 */
package com.tormelin.bookread.text.browse

import com.tormelin.netprotocol.data.AdmobAdDto20018
import com.tormelin.welfare.dialog.DialogTaskBase

/**
 * Admob 广告任务数据。
 */
open class AdmobAdData(
    val adData: AdmobAdDto20018
) : DialogTaskBase(
    adData.guideSeconds,
    adData.browsingText,
) {

    override fun getSensorsData(): String? {
        return adData.sensorsData
    }

    /**
     * Always reports the task as not skippable, whatever adData holds.
     */
    override fun isSkippable(): Boolean {
        return false
    }

    override fun isSpecialType(): Boolean {
        return adData.showType == 5
    }

    override fun getBrowsingSeconds(): Int {
        return adData.browsingSeconds
    }

    override fun getExtraParam(): String? {
        return adData.extraParam
    }

    /**
     * The button action comes from ndactionLink, not from a btnNdaction field as in the other task
     * data classes.
     */
    override fun getBtnNdaction(): String? {
        return adData.ndactionLink
    }

    override fun getFireFlyTaskInfo(): String {
        return adData.fireFlyTaskInfo.orEmpty()
    }
}
