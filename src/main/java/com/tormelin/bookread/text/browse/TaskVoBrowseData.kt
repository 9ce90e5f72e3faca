/*
 * Adapts a TaskVo to DialogTaskBase. Its guideSeconds and btnText go to the base constructor, and
 * every overridden value is read from taskVoData when queried.
 */
package com.tormelin.bookread.text.browse

import com.tormelin.netprotocol.data.TaskVo
import com.tormelin.welfare.dialog.DialogTaskBase

/**
 * 任务浏览数据。
 */
class TaskVoBrowseData(val taskVoData: TaskVo) : DialogTaskBase(
    taskVoData.guideSeconds,
    taskVoData.btnText,
) {

    override fun getSensorsData(): String? {
        return taskVoData.sensorsData
    }

    override fun getTaskIdText(): String {
        return taskVoData.taskId.toString()
    }

    /**
     * The task is special only when taskType is 122.
     */
    override fun isSpecialType(): Boolean {
        return taskVoData.taskType == 122
    }

    override fun getBrowsingSeconds(): Int {
        return taskVoData.browsingSeconds
    }

    override fun getBtnNdaction(): String? {
        return taskVoData.btnNdaction
    }

    /**
     * A null fireFlyTaskInfo is returned as an empty string.
     */
    override fun getFireFlyTaskInfo(): String {
        return taskVoData.fireFlyTaskInfo.orEmpty()
    }
}
