/*
 * Adapts a HalfScreenAdUnlockActVo to DialogTaskBase. Its guideSeconds and browsingText go to the
 * base constructor, and every overridden query reads the matching field of actData when it is
 * called.
 */
package com.tormelin.bookread.text.browse

import com.tormelin.netprotocol.data.HalfScreenAdUnlockActVo
import com.tormelin.welfare.dialog.DialogTaskBase

/**
 * 半屏广告解锁活动任务数据。
 */
class AdUnlockActData(
    val actData: HalfScreenAdUnlockActVo
) : DialogTaskBase(
    actData.guideSeconds,
    actData.browsingText,
) {

    override fun getSensorsData(): String? {
        return actData.sensorsData
    }

    /**
     * Returns true only when popType equals 5. Any other value, including 0, gives false.
     */
    override fun isSpecialType(): Boolean {
        return actData.popType == 5
    }

    override fun getBrowsingSeconds(): Int {
        return actData.browsingSeconds
    }

    override fun getExtraParam(): String? {
        return actData.extraParam
    }

    override fun getBtnNdaction(): String? {
        return actData.btnNdaction
    }

    /**
     * A null fireFlyTaskInfo becomes an empty string, so callers never get null.
     */
    override fun getFireFlyTaskInfo(): String {
        return actData.fireFlyTaskInfo.orEmpty()
    }
}
