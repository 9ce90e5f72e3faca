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
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.video.adapter.BaseVideoPageHolder
import com.tormelin.video.adapter.VideoPagePlayerHolder
import com.tormelin.video.dialog.VideoItemChoiceDialog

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
    balancePanel: VideoRechargeListener,
) : SeriesEndRecommendDialog.Callback2, VideoPageAdapter.Callback {
    val adapter = VideoPageAdapter(binding.playerView, this)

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
            // The page's cover takes the video's shape.
            (adapter.currentPage() as? VideoPagePlayerHolder)?.let {
                it.videoWidth = width
                it.videoHeight = height
                it.updateVideoLayoutSize(width, height, binding.root.width, binding.root.height)
            }
        }
        binding.playerView.onEnded = { onPlaybackCompleted() }
        binding.videoPager.adapter = adapter
        binding.videoPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A page the user moved to plays its episode.
                if (position != adapter.currentIndex) jumpToEpisode(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                adapter.isScrolling = state != ViewPager2.SCROLL_STATE_IDLE
            }
        })
    }

    /** While the screen is in front, the current page's bars follow playback. */
    private val progressTick = object : Runnable {
        override fun run() {
            val player = binding.playerView
            val duration = player.getDuration()
            if (duration > 0) adapter.currentPage()?.onProgressUpdate(player.getCurrentPosition(), duration)
            binding.root.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    override fun getPlaySpeed(): Float = binding.playerView.speed

    override fun getPlayerSize(): Pair<Int, Int> = Pair(binding.root.width, binding.root.height)

    /** The page took the player view in: the video shows, the loading view goes. */
    override fun onVideoAttached(data: VideoPageData) {
        binding.loadingView.visibility = View.GONE
    }

    /** The title shows with the page's controls. */
    override fun onControlsShown(holder: BaseVideoPageHolder) {
        binding.titleGroup.visibility = View.VISIBLE
    }

    override fun onControlsHidden(holder: BaseVideoPageHolder) {
        binding.titleGroup.visibility = View.GONE
    }

    override fun onSeekTo(progress: Int, max: Int) {
        binding.playerView.seekTo(progress)
    }

    override fun onActivityClick(item: ActivityItem?) {
        val link = item?.ndaction ?: return
        z4.ActionRouter.execute(binding.root, link, null)
    }

    override fun onPauseClick() {
        if (activity.isPlayerPlaying()) adapter.pauseAll() else binding.playerView.resume()
        adapter.currentPage()?.updatePlayState(activity.isPlayerPlaying())
    }

    /** The resolutions of the current episode; one chosen plays from where the episode is. */
    override fun onResolutionClick() {
        ResolutionPicker.showResolutionDialog(activity, currentVideo?.episVo, object : ResolutionPicker.ResolutionCallback {
            override fun onResolutionChosen(choiceItem: VideoItemChoiceDialog.ChoiceItem, needsReplay: Boolean) {
                val page = adapter.currentPage() ?: return
                if (needsReplay) {
                    binding.playerView.getCurrentPosition()
                    page.loadVideoSource(binding.playerView)
                }
                page.updateCoverAndResolution()
            }
        })
    }

    /** The next of the player's speeds, after the last the first again. */
    override fun onSpeedClick() {
        val next = PLAY_SPEEDS.firstOrNull { it > binding.playerView.speed } ?: PLAY_SPEEDS[0]
        binding.playerView.speed = next
        adapter.currentPage()?.updateCoverAndResolution()
    }

    companion object {
        /** Chosen: no file gives the speeds or how often the bars follow playback. */
        val PLAY_SPEEDS = floatArrayOf(1f, 1.25f, 1.5f, 2f)
        const val PROGRESS_INTERVAL_MS = 500L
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
        if (binding.videoPager.currentItem != index) binding.videoPager.setCurrentItem(index, false)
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
            if (!adapter.replace(page)) {
                adapter.data.add(page)
                adapter.notifyItemInserted(adapter.data.size - 1)
            }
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
        binding.root.removeCallbacks(progressTick)
    }

    fun resume() {
        binding.playerView.resume()
        binding.root.removeCallbacks(progressTick)
        progressTick.run()
    }

    fun release() {
        binding.root.removeCallbacks(progressTick)
        episDialog = null
        adapter.setData(emptyList())
    }
}
