/*
 * Defines the callbacks a host implements to receive item and task taps, task completion, ad and
 * slot clicks, sign-in reward events, link clicks, and refresh or dismiss requests.
 */
package com.tormelin.welfare

import android.view.View
import campaign.Campaign
import com.tormelin.netprotocol.data.GameTaskInfoVo
import com.tormelin.netprotocol.data.TaskVo
import com.tormelin.netprotocol.data.WelfareFullSignRewardInfoVo
import com.tormelin.netprotocol.data.WelfareSignGetRewardDataVo
import com.tormelin.netprotocol.data.WelfareSignRewardInfoVo
import model.WelfareItem
import analytics.AutoUnlockOptions

interface WelfareCallBack {
    fun onSubItemClick(view: View, item: WelfareItem?)

    fun onTaskClick(view: View, taskVo: TaskVo)

    fun onActionWithParam(view: View, s: String?, unlockOptions: AutoUnlockOptions?)

    /**
     * Receive, action and campaign task taps all fall back to onTaskClick unless an implementer
     * overrides them, so by default onTaskClick alone handles every task tap.
     */
    fun onTaskReceive(view: View, taskVo: TaskVo): Unit = onTaskClick(view, taskVo)

    fun onTaskAction(view: View, taskVo: TaskVo): Unit = onTaskClick(view, taskVo)

    fun onTaskFinished(task: TaskVo?): Unit

    fun onAdClick(view: View, adTaskVo: WelfareTaskVo?)

    fun onRefresh(): Unit

    fun onSlotClick(view: View, slotId: String, expId: Int, strategyId: Int): Unit

    fun onDismiss(): Unit

    fun onGameTaskClick(view: View, taskVo: TaskVo?, gameTaskInfo: GameTaskInfoVo)

    fun onSignRewardGet(signRewardData: WelfareSignGetRewardDataVo?)

    fun onSignRewardsClick(view: View, rewards: ArrayList<WelfareSignRewardInfoVo>?)

    /**
     * The default body drops the campaign info.
     */
    fun onCampaignTaskClick(view: View, taskVo: TaskVo, campaignInfo: Campaign.CampaignInfo) =
        onTaskClick(view, taskVo)

    fun onLinkClick(view: View, link: String): Unit
    fun onFullSignLoaded(fullSignRewardInfo: WelfareFullSignRewardInfoVo?): Unit
}
