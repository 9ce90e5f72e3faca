package com.tormelin.video.data

import video.page.VideoPageData

/**
 * The outcome of buying an episode: the page it was bought from and the pages that now follow
 * (the bought episode, and the next one where there is one).
 */
data class BuyEpisResultWrapper(
    val detail: VideoPageData?,
    val result: ArrayList<VideoPageData>?
)
