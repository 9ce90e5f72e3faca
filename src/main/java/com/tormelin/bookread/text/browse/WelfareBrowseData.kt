/*
 * Adapts a WelfareTaskVo to DialogTaskBase. Its guideSeconds and tipWaitBtnText go to the base
 * constructor, and each overridden value is read from welfareData when queried.
 */
package com.tormelin.bookread.text.browse

import com.tormelin.welfare.WelfareTaskVo
import com.tormelin.welfare.dialog.DialogTaskBase

/**
 * 福利中心浏览任务数据。
 */
class WelfareBrowseData(
    val welfareData: WelfareTaskVo
) : DialogTaskBase(
    welfareData.guideSeconds,
    welfareData.tipWaitBtnText,
) {

    override fun getTaskIdText(): String {
        return welfareData.taskId.toString()
    }

    override fun getSensorsData(): String? {
        return welfareData.sensorsData
    }

    /**
     * Uses taskType 122 as the special case, unlike the welfare wrapper in BrowseTaskFactory,
     * which checks isBrowseWithCallback.
     */
    override fun isSpecialType(): Boolean {
        return welfareData.taskType == 122
    }

    override fun getBrowsingSeconds(): Int {
        return welfareData.browsingSeconds
    }

    override fun getBtnNdaction(): String? {
        return welfareData.btnNdaction
    }

    override fun getFireFlyTaskInfo(): String {
        return welfareData.fireFlyTaskInfo.orEmpty()
    }
}
