package com.tormelin.welfare.dialog

import com.tormelin.bookread.text.browse.BrowseTaskData

/**
 * A browse task that first shows its tip (BrowseThirdPageTipDialogHolder): the tip's text
 * (content) and the seconds it counts down before the page opens by itself (countDownTime; none
 * for 0). Enabled and skippable unless a task says otherwise; no task id or extra parameter unless
 * its record gives one.
 */
abstract class DialogTaskBase(val countDownTime: Int, val content: String?) : BrowseTaskData {

    val showCountDown: Boolean
        get() = countDownTime > 0

    override fun isBrowseEnabled(): Boolean = true

    override fun isSkippable(): Boolean = true

    override fun getTaskIdText(): String? = null

    override fun getExtraParam(): String? = null
}
