package com.tormelin.video

import android.view.View
import com.tormelin.databinding.ActivityVideoPlayWithPlayerLayoutBinding
import com.tormelin.video.data.ActivityItem
import com.tormelin.video.data.BuyEpisResultWrapper
import com.tormelin.video.dialog.EpisDetailDialog
import com.tormelin.video.dialog.data.EpisDialogData
import video.page.VideoPageData

/**
 * The player screen's episodes: it keeps the list the view model loads (adapter), plays the
 * current episode on the screen's player view, loads an episode's details when they are missing
 * and shows the episode dialog the view model asks for. Playback holds while a dialog covers it.
 */
class VideoActivityViewHolder(
    private val activity: VideoPlayerActivity,
    private val binding: ActivityVideoPlayWithPlayerLayoutBinding,
    private val viewModel: VideoViewModel,
    videoCallback: VideoCallback,
    balancePanel: BalancePanel,
) {
    val adapter = VideoPageAdapter(binding.playerView)

    init {
        // The screen shapes its picture-in-picture window after the video.
        binding.playerView.onVideoSize = { ratio, width, height ->
            videoCallback.onPlayerSizeChanged(ratio, width, height)
        }
    }

    private var episDialog: EpisDetailDialog? = null
    private var inPip = false
    /** Where the next episode to play starts, in ms; used once. */
    private var pendingPosition = 0

    fun bindResult(result: PlayerRequestResult) {
        val param = result.requestParam
        updateList(result.result)
        // Without a jump the screen starts at the first episode of the list.
        val index = if (param.needJumpToIndex) {
            adapter.data.indexOfFirst { it.episItem?.episIndex == result.episIndex }.coerceAtLeast(0)
        } else 0
        pendingPosition = param.playPosition
        jumpToEpisode(index)
    }

    fun updateList(list: List<VideoPageData>) {
        adapter.setData(list)
        if (list.isEmpty()) {
            adapter.pauseAll()
        }
    }

    /** Shows the current episode at index; one without its details plays once they are loaded. */
    fun jumpToEpisode(index: Int) {
        val page = adapter.select(index) ?: return
        if (page.episVo == null) {
            viewModel.loadEpisDetail(page)
        } else {
            play(page)
        }
    }

    private fun play(page: VideoPageData) {
        val episVo = page.episVo ?: return
        val media = episVo.episMedia?.mapNotNull { it.mediaUrl }?.filter { it.isNotEmpty() }.orEmpty()
        // A locked episode brings no media: it stays held until it is bought.
        if (page.episItem?.isLock == true || media.isEmpty()) {
            adapter.pauseAll()
            return
        }
        val position = pendingPosition
        pendingPosition = 0
        activity.recordWatchTime(false, 0, page)
        binding.playerView.play(media[0], media.getOrNull(1), false, position)
        binding.playerView.setSubTitleDownloadUrl(episVo.subtitles)
        activity.recordWatchTime(true, position, page)
    }

    /** The view model loaded an episode's details: the current one plays with them. */
    fun bindPageData(data: VideoPageData) {
        adapter.replace(data)
        if (adapter.data2 === data) {
            play(data)
        }
    }

    /** The badge every episode carries. */
    fun selectActivityItem(activityItem: ActivityItem) {
        adapter.data.forEach { it.activityItem = activityItem }
    }

    fun showActivityItem(activityItem: ActivityItem?) {
        activityItem?.let { selectActivityItem(it) }
    }

    fun showEpisDialog(data: EpisDialogData) {
        if (episDialog?.isAdded == true) return
        val dialog = EpisDetailDialog()
        dialog.data = data
        episDialog = dialog
        dialog.show(activity.supportFragmentManager, "EpisDetailDialog")
    }

    /** Episodes bought: their pages take the new data, and the first of them plays. */
    fun showBuyResult(result: BuyEpisResultWrapper) {
        val pages = result.result ?: return
        pages.forEach { page ->
            if (!adapter.replace(page)) adapter.data.add(page)
        }
        val first = pages.firstOrNull() ?: return
        val index = adapter.data.indexOfFirst { it.episItem?.episId == first.episItem?.episId }
        jumpToEpisode(index)
    }

    /** Back closes the episode dialog first; true when it did. */
    fun handleBackPressed(): Boolean {
        val dialog = episDialog ?: return false
        episDialog = null
        if (!dialog.isAdded) return false
        dialog.dismissAllowingStateLoss()
        return true
    }

    /** A dialog covers the player: playback holds. */
    fun refreshPanel() {
        adapter.pauseAll()
    }

    fun onDialogClosed() {
        if (activity.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            binding.playerView.resume()
        }
    }

    /** In the small window only the video shows. */
    fun onPipModeChanged(isInPictureInPictureMode: Boolean) {
        inPip = isInPictureInPictureMode
        if (inPip) {
            binding.loadingView.visibility = View.GONE
        }
    }

    /** The episode ended: the next one follows, when there is one. */
    fun onPlaybackCompleted() {
        jumpToEpisode(adapter.currentIndex + 1)
    }

    fun pause() {
        // In the small window playback goes on while the screen is paused.
        if (!inPip) adapter.pauseAll()
    }

    fun resume() {
        binding.playerView.resume()
    }

    fun release() {
        episDialog = null
        adapter.setData(emptyList())
    }
}
