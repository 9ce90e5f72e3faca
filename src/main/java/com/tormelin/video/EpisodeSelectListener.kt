package com.tormelin.video

import video.page.VideoPageData

/**
 * Told of an episode chosen in a series dialog.
 */
interface EpisodeSelectListener {
    fun onSelect(pageData: VideoPageData?)
}
