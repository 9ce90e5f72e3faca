package com.tormelin.video

/**
 * The screen behind the player's recharge panel: told when the panel's choice changes and when a
 * recharge went through.
 */
interface VideoRechargeListener {
    fun onRechargeChanged(data: VideoRechargeWrapperData)

    fun onRechargeSuccess(data: VideoRechargeWrapperData)
}
