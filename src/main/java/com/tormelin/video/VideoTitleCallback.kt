package com.tormelin.video

import video.page.VideoPageData

/**
 * What the player's title bar reports to its screen.
 */
interface VideoTitleCallback {
    fun onBackClicked(data: VideoPageData)
}
