package com.tormelin.advertise.work

import android.app.Activity
import com.tormelin.netprotocol.response.BaseResponse

/**
 * One watch of a reward ad, from a screen: the screen it runs from and who hears how it ends.
 * Once cancelled, its callback hears nothing more.
 */
class RewardTask(val activity: Activity, val callback: RewardCallback<BaseResponse>) {
    @Volatile
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
