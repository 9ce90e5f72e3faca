package com.tormelin.advertise.work

import com.tormelin.bookread.text.advertise.AdCallbackHelper
import com.tormelin.bookread.text.advertise.AdManager.AdEvent

/**
 * A reward task's callback that hears only its answer (onResult): the reward granted goes to the
 * views that follow the ad (AdCallbackHelper), and a failed task (no ad to show) leaves the screen
 * as it is, the ad layer having said why.
 */
abstract class TaskCallback<T>(unused: Int) : RewardCallback<T> {
    abstract fun onResult(response: T?)

    override fun onRewardGranted(event: AdEvent) {
        AdCallbackHelper.rewardGranted()
    }

    override fun onResponse(response: T) {
        onResult(response)
    }

    override fun onFail() {
    }
}
