/*
 * Carries the options for one player data request, each defaulting to false, zero or null.
 */
package com.tormelin.video

import com.tormelin.netprotocol.data.ForYouSeriesVo

data class PlayerRequestParam(
    val isRefresh: Boolean = false,
    val episIndex: Int = 0,
    val needJumpToIndex: Boolean = false,
    val originData: ForYouSeriesVo? = null,
    val needResetAdapter: Boolean = false,
    val playPosition:Int = 0
)
