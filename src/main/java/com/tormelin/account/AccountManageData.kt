package com.tormelin.account

/**
 * A row of the account list on the switch-account screen: an account stored on this device, the
 * device login token that logs it in again, and whether the app runs under it now.
 */
data class AccountManageData(
    val userHeadImg: String?,
    val nickName: String?,
    val account: String?,
    val isCurrent: Boolean,
    val deviceLoginToken: String?,
)
