package com.tormelin.video

/**
 * What the player's pages report to their screen: a page's playback state changed, the video's
 * size became known, or the user moved to another series.
 */
interface VideoCallback {
    fun onPageStateChanged(oldPageState: Int, newPageState: Int)

    fun onPlayerSizeChanged(pixelWidthHeightRatio: Float, width: Int, height: Int)

    fun onSeriesChanged(seriesId: Long)
}
