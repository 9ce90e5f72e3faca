/*
 * Builds BrowseTaskData views over WelfareTaskVo and TaskVo through two private wrapper classes,
 * so callers see only the interface. Both wrappers report browsing as enabled and skippable and
 * return an empty extraParam. They also turn taskId into text and map a null fireFlyTaskInfo to an
 * empty string. They differ only in how the special type is decided.
 */
package com.tormelin.bookread.text.browse

import com.tormelin.netprotocol.data.TaskVo
import com.tormelin.welfare.WelfareTaskVo

object BrowseTaskFactory {

    private class WelfareTaskInfo(private val info: WelfareTaskVo) : BrowseTaskData {

        override fun isBrowseEnabled() = true

        override fun isSkippable() = true

        override fun getTaskIdText() = info.taskId.toString()

        /**
         * The special type follows the welfare task's isBrowseWithCallback flag rather than a task
         * type code.
         */
        override fun isSpecialType() = info.isBrowseWithCallback

        override fun getBrowsingSeconds() = info.browsingSeconds

        override fun getExtraParam() = ""

        override fun getBtnNdaction() = info.btnNdaction

        override fun getFireFlyTaskInfo() = info.fireFlyTaskInfo.orEmpty()

        override fun getSensorsData() = info.sensorsData
    }

    private class TaskVoInfo(private val info: TaskVo) : BrowseTaskData {

        override fun isBrowseEnabled() = true

        override fun isSkippable() = true

        override fun getTaskIdText() = info.taskId.toString()

        /**
         * The task is special only when taskType is 122, the same test that TaskVoBrowseData uses.
         */
        override fun isSpecialType() = info.taskType == 122

        override fun getBrowsingSeconds() = info.browsingSeconds

        override fun getExtraParam() = ""

        override fun getBtnNdaction() = info.btnNdaction

        override fun getFireFlyTaskInfo() = info.fireFlyTaskInfo.orEmpty()

        override fun getSensorsData(): String? {
            return info.sensorsData
        }
    }

    /**
     * Each call creates a new wrapper, which reads fields from data when queried rather than
     * copying them at construction.
     */
    fun fromWelfareData(data: WelfareTaskVo): BrowseTaskData {
        return WelfareTaskInfo(data)
    }

    fun fromTaskVo(taskVo: TaskVo): BrowseTaskData {
        return TaskVoInfo(taskVo)
    }
}
