package com.tormelin.advertise.work

import com.tormelin.bookread.text.advertise.AdManager.AdEvent

/**
 * Hears how a reward task ends: the ad was watched to the end, the back end's answer to the
 * reward came, or the task failed (no ad, no action, the ad's error).
 */
interface RewardCallback<T> {
    fun onRewardGranted(event: AdEvent)

    fun onResponse(response: T)

    fun onFail()
}
