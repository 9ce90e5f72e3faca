/*
 * Pairs a request's parameters with its page data and status code, and EMPTY is a shared NO_DATA
 * result with default parameters and no pages.
 */
package com.tormelin.video

import video.page.VideoPageData

data class PlayerRequestResult(
    val resultCode: PlayerRequestResultCode = PlayerRequestResultCode.SUCCESS,
    val requestParam: PlayerRequestParam,
    val result: List<VideoPageData> = emptyList(),
    val episIndex: Int = 0,
) {
    companion object {
        val EMPTY = PlayerRequestResult(
            PlayerRequestResultCode.NO_DATA,
            PlayerRequestParam(),
            emptyList(),
            0
        )
    }
}
