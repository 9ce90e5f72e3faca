package com.tormelin.video

import com.tormelin.video.player.VideoPlayerView
import video.page.VideoPageData

/**
 * The episodes of the player screen in play order and which of them is current (data2); the
 * current one plays on the screen's player view.
 */
class VideoPageAdapter(private val playerView: VideoPlayerView) {
    val data = ArrayList<VideoPageData>()

    var currentIndex = -1
        private set

    /** The current episode's page, null before one is chosen. */
    val data2: Any?
        get() = data.getOrNull(currentIndex)

    fun setData(list: List<VideoPageData>) {
        data.clear()
        data.addAll(list)
        if (currentIndex >= data.size) currentIndex = data.size - 1
    }

    fun select(index: Int): VideoPageData? {
        if (index !in data.indices) return null
        currentIndex = index
        return data[index]
    }

    /** Puts page in the place of the entry for the same episode; false when there is none. */
    fun replace(page: VideoPageData): Boolean {
        val index = data.indexOfFirst { it.episItem?.episId == page.episItem?.episId }
        if (index < 0) return false
        data[index] = page
        return true
    }

    /**
     * Plays page: its media at the saved resolution (ResolutionPicker), with the codec's fallback,
     * from playPosition; the address already playing goes on unless needRestart. Without
     * needAutoPlayOnPrepare it waits, prepared.
     */
    fun playAt(page: VideoPageData?, needRestart: Boolean, needAutoPlayOnPrepare: Boolean, playPosition: Int) {
        val media = page?.episVo?.episMedia?.filter { !it.mediaUrl.isNullOrEmpty() }.orEmpty()
        if (media.isEmpty()) return
        val chosen = ResolutionPicker.chooseMedia(media)
        val url = chosen.first.mediaUrl.orEmpty()
        if (!needRestart && VideoHelper.isSameVideoUrl(url, playerView.playingUrl)) return
        playerView.play(url, chosen.second?.mediaUrl, false, playPosition)
        if (!needAutoPlayOnPrepare) playerView.pause()
    }

    /** Gives the player the current episode's data again: its subtitles. */
    fun reapplyData() {
        (data2 as? VideoPageData)?.episVo?.subtitles?.let { playerView.setSubTitleDownloadUrl(it) }
    }

    fun pauseAll() {
        playerView.pause()
    }

    /** Where the current episode plays, in ms. */
    fun getPlayPosition(): Int = playerView.getCurrentPosition()
}
