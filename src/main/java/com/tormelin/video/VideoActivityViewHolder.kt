package com.tormelin.video

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tormelin.netprotocol.data.SeriesVo
import com.tormelin.netprotocol.response.Response170
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import refresh.RefreshLayout
import java.lang.ref.WeakReference
import account.UserSession
import com.tormelin.R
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
    private val videoCallback: VideoCallback,
    balancePanel: BalancePanel,
) : SeriesEndRecommendDialog.Callback2 {
    val adapter = VideoPageAdapter(binding.playerView)

    /** The episodes' adapter, as the holder's pieces name it. */
    val videoAdapter: VideoPageAdapter?
        get() = adapter

    /** The current episode's page. */
    val currentVideo: VideoPageData?
        get() = adapter.data2 as? VideoPageData

    /** The screen that shows the waiting indicator. */
    val loading: VideoPlayerActivity
        get() = activity

    /** The title over the video: the current episode's number and the series' name. */
    private val titleHolder = VideoTitleViewHolder(binding.titleGroup, this)

    /** The last unlock of a locked episode did not go through (the balance was short). */
    private var unlockFailed = false

    init {
        // The screen shapes its picture-in-picture window after the video.
        binding.playerView.onVideoSize = { ratio, width, height ->
            videoCallback.onPlayerSizeChanged(ratio, width, height)
        }
        binding.playerView.onEnded = { onPlaybackCompleted() }
    }

    override fun onBackClicked(data: VideoPageData) {
        activity.finish()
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
        jumpAfterEpisDetailLoaded(index)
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
        titleHolder.setData(page)
        if (page.episVo == null) {
            viewModel.loadEpisDetail(page)
        } else {
            play(page)
        }
    }

    private fun play(page: VideoPageData) {
        val episVo = page.episVo ?: return
        val media = episVo.episMedia?.mapNotNull { it.mediaUrl }?.filter { it.isNotEmpty() }.orEmpty()
        // A locked episode brings no media: it stays held until it is bought, and the balance
        // panel offers to unlock it.
        if (page.episItem?.isLock == true || episVo.isLock || media.isEmpty()) {
            adapter.pauseAll()
            if (page.episItem?.isLock == true || episVo.isLock) showLocked(page)
            return
        }
        binding.balancePanel.visibility = View.GONE
        unlockFailed = false
        val position = pendingPosition
        pendingPosition = 0
        activity.recordWatchTime(false, 0, page)
        playCurVideoIfActive(activity.lifecycleScope, true, true, position)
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

    /**
     * The balance panel over a locked episode: the account's coins and the unlock, or, once an
     * unlock was refused, the way to more coins.
     */
    private fun showLocked(page: VideoPageData) {
        val balance = UserSession.current?.money ?: 0
        val number = page.episItem?.episNum ?: 0
        binding.balancePanel.visibility = View.VISIBLE
        if (unlockFailed) {
            binding.balanceText.text = activity.getString(R.string.s8_episode_short, number, balance)
            binding.unlockButton.setText(R.string.s8_coin_shop)
            binding.unlockButton.setOnClickListener { z4.ActionRouter.execute(it, "ndaction:tocoinshop()", null) }
        } else {
            binding.balanceText.text = activity.getString(R.string.s8_episode_locked, number, balance)
            binding.unlockButton.setText(R.string.s8_episode_unlock)
            binding.unlockButton.setOnClickListener { viewModel.buyEpis(page) }
        }
    }

    /** Episodes bought: their pages take the new data, and the first of them plays. */
    fun showBuyResult(result: BuyEpisResultWrapper) {
        unlockFailed = result.detail?.response?.isSuccess != true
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

    /** The episode ended: the next one follows; after the last, what the back end recommends. */
    fun onPlaybackCompleted() {
        if (adapter.currentIndex + 1 < adapter.data.size) {
            jumpToEpisode(adapter.currentIndex + 1)
            return
        }
        val weak = WeakReference(this)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val next = viewModel.getVideoReport() ?: return@launch
            withContext(Dispatchers.Main) {
                goToEndRecommend(weak, WeakReference<RefreshLayout?>(null), next)
            }
        }
    }

    /** The series ended: the back end's tip and its series to watch next, over the player. */
    fun handleEndRecommend(refreshLayout: RefreshLayout?, endRecommend: Response170) {
        refreshLayout?.finishRefresh()
        if (!endRecommend.isSuccess || activity.isFinishing) return
        SeriesEndRecommendDialog.show(activity, currentVideo, endRecommend, this)
    }

    /** Another series was chosen: the view model turns to it, and the screen plays it. */
    override fun onSeriesClick(series: SeriesVo) {
        viewModel.selectSeries(series)
        videoCallback.onSeriesChanged(series.seriesId)
    }

    override fun onSubscribeChanged(subscribed: Boolean) {
        currentVideo?.seriesVO?.isFollow = subscribed
    }

    /** The episodes of the series, from a series dialog. */
    override fun onSelect(pageData: VideoPageData?) {
        viewModel.onVideoSetClick(pageData)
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
