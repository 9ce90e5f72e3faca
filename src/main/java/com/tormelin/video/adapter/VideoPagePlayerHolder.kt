/*
 * Each VideoPagePlayerHolder drives one page of a vertical video pager. It shows the episode cover
 * and the speed and resolution labels. It hosts a VideoPlayerView that is moved into its container
 * and told which media URL to play. It also owns overlay controls that are shown and hidden
 * together and hidden automatically after a delay. Playback callbacks feed onProgressUpdate and
 * updatePlayState. Touches on the thin bar, and gesture seeks, set touching, so progress updates
 * pause until the drag ends in onPlaybackSeekEnd, which calls callBack.onSeekTo. initView must run
 * before any view work. A player attached earlier waits in pendingAction until runPendingAction
 * runs it.
 */
package com.tormelin.video.adapter

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import com.tormelin.R
import com.tormelin.common.ToastUtil
import com.tormelin.common.data.DrawablePulloverFactory
import com.tormelin.common.data.IDrawablePullover
import com.tormelin.common.view.ShapeUtils
import com.tormelin.databinding.LayoutVideoWatchPageItemBinding
import com.tormelin.video.ResolutionPicker
import com.tormelin.video.VideoHelper
import com.tormelin.video.VideoPageAdapter
import com.tormelin.video.player.VideoPlayerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import ha.DrawableUtils
import video.page.VideoPageData
import n9.TimeFormatter
import t4.ClickUtils
import t4.ActivityNavigator
import appkit.ResourceUtils2 as ResourceUtils
import java.lang.ref.WeakReference

class VideoPagePlayerHolder(callBack: VideoPageAdapter.Callback) : BaseVideoPageHolder(callBack) {

    companion object {
        private const val TAG = "VideoPage"
        private val DEBUG = false
        /**
         * resetHideTimer posts hideRunnable with this delay, and every call restarts the full 4000
         * ms wait.
         */
        const val HIDE_DELAY_MS = 4000L

        fun isDebug(): Boolean = DEBUG
    }

    /**
     * Set only by initView. Until then, most methods return early or change nothing.
     */
    private var binding: LayoutVideoWatchPageItemBinding? = null
    /**
     * Holds a bindPlayerView call requested before the view was bound. runPendingAction runs it at
     * most once, and onPlayerStarted discards it.
     */
    private var pendingAction: Runnable? = null

    /**
     * Created in initView. When it fires, it hides the controls only if isControlsVisible still
     * reports them shown.
     */
    var hideRunnable: Runnable? = null
    /**
     * When both sizes are non-zero at initView, the cover is resized to fit the player size
     * supplied by the callback.
     */
    var videoWidth = 0
    var videoHeight = 0
    /**
     * The last cover aspect ratio, formatted to three decimals. The cover's layout params change
     * only when this text changes.
     */
    var aspectRatioText = ""
    /**
     * Stays true from a bar press or gesture seek until the drag ends. While it is true,
     * updateProgress ignores playback progress, so the dragged position is not overwritten.
     */
    var touching = false

    override fun onBind(view: View?, item: VideoPageData?) {
        resetBindState()
        if (DEBUG) Log.d(TAG, "[onBind] ${item?.episItem}, $view")

        // The cover and the resolution label are reloaded only for items that carry an episVo.
        if (item?.episVo != null) {
            updateCoverAndResolution()
        }
    }

    override fun loadVideoSource(mVideoPlayerView: VideoPlayerView) {
        // Playback resumes from the position the player saved, which is passed to setStartTime
        // before play.
        val start = mVideoPlayerView.mSavePosition
        data.episVo?.let { vo ->
            if (!vo.episMedia.isNullOrEmpty()) {
                mVideoPlayerView.setSubTitleDownloadUrl(vo.subtitles)
                // The chosen pair supplies the primary URL from its first entry and a second URL,
                // possibly null, from its second. A toast confirming the resolution change is then
                // posted 2000 ms later on the root view.
                val selected = ResolutionPicker.chooseMediaForResolution(vo.episMedia, ResolutionPicker.getSavedResolution())
                val primaryUrl = selected.first.mediaUrl
                mVideoPlayerView.setStartTime(start)
                mVideoPlayerView.play(primaryUrl.orEmpty(), selected.second?.mediaUrl)
                // 提示已切换清晰度
                ActivityNavigator.postDelayed(binding?.root, Runnable { ToastUtil.showToast(R.string.changed_play_resolution) }, 2000L)
            }
        }
    }

    override fun updateCoverAndResolution() {
        val vo = data.episVo ?: return
        val vBinding = binding ?: return
        resetBindState()
        val pullover: IDrawablePullover = DrawablePulloverFactory.createDrawablePullover()
        // Any pending image task on the cover view is cancelled before a new cover load starts.
        pullover.cancelDisplayTask(vBinding.coverIm)
        pullover.pullForImageView(vo.coverUrl.orEmpty(), vBinding.coverIm)
        vBinding.bottomLayout.speedText.text = "${callBack.getPlaySpeed()}X"

        // In auto mode, the saved resolution string plus "P" gets the auto icon appended, sized as
        // a dp9 square. Otherwise only the text is shown, so a saved string of 720 reads 720P.
        val isAuto = ResolutionPicker.isAutoResolution()
        val baseText: CharSequence = "${ResolutionPicker.getSavedResolutionString()}P"
        val mark: CharSequence = if (isAuto) {
            val d = ResourceUtils.getDrawable(R.mipmap.resolution_auto_icon)
            val size = ResourceUtils.getDimension(R.dimen.dp9).toInt()
            d?.setBounds(0, 0, size, size)
            ShapeUtils.appendIcon(
                baseText,
                0,
                d,
                false,
                false,
                true,
            )!!
        } else {
            baseText
        }
        vBinding.bottomLayout.resolutionText.text = mark

        // 同步浮层与悬浮图
        val imgSrc = data.activityItem?.imgSrc
        // The activity float image is loaded only when the item has a non-empty image source.
        // Either way, both overlay holders are then hidden.
        if (!imgSrc.isNullOrEmpty()) {
            pullover.pullForImageView(imgSrc, vBinding.actPagerFloatIm)
        }
        floatHolder?.hideView()
        controlsHolder?.hideView()
    }

    override fun attachPlayerView(playerView: VideoPlayerView, autoPlay: Boolean, keepProgress: Boolean, startPosition: Int) {
        if (DEBUG) Log.d(TAG, "[attachPlayerView] ${data?.episItem}")
        // Before initView there is no container to attach to, so the bind is queued instead.
        if (binding == null) {
            pendingAction = Runnable { bindPlayerView(playerView, autoPlay, keepProgress, startPosition) }
        } else {
            bindPlayerView(playerView, autoPlay, keepProgress, startPosition)
        }
    }

    fun bindPlayerView(view: VideoPlayerView, autoPlay: Boolean, keepProgress: Boolean, startPosition: Int) {
        val binding = binding ?: return
        if (view.visibility == View.GONE) view.visibility = View.VISIBLE
        (view.parent as? ViewGroup)?.let { parent ->
            if (parent == binding.playerContainer) {
                showPlayingState()
                return
            }
            // A view can have only one parent, so it is detached from the old page before addView.
            parent.removeView(view)
        }
        // Clearing the container keeps the player as child 0, which is what getPlayerView reads.
        binding.playerContainer.removeAllViews()
        binding.playerContainer.addView(view)
        val data = data as VideoPageData

        data.episVo.let { vo ->
            if (vo == null) return
            if (!vo.episMedia.isNullOrEmpty()) {
                val selected = ResolutionPicker.chooseMediaForResolution(vo.episMedia, ResolutionPicker.getSavedResolution())
                val primaryUrl = selected.first.mediaUrl
                val auth = view.playingUrl
                // When the URL already matches what the player is playing, play is skipped, so
                // moving the same player between pages keeps current playback. Subtitles are set
                // in both cases.
                val sameVideoUrl = VideoHelper.isSameVideoUrl(primaryUrl.orEmpty(), auth)
                // 设置字幕
                view.setSubTitleDownloadUrl(vo.subtitles)
                if (!sameVideoUrl) {
                    // 播放
                    view.play(primaryUrl.orEmpty(), selected.second?.mediaUrl, keepProgress, startPosition)
                }

                // This is reported for every item with media, whether or not playback restarted.
                this.callBack.onVideoAttached(data)
            }

        }
    }

    /**
     * Unlike hideControls, this keeps the bottom layout visible and does not notify the callback.
     * It is used when a drag starts, so the bar can still be seen.
     */
    fun hidePauseIconAndOverlay() {
        val b = binding ?: return
        controlsHolder?.hideView()
        floatHolder?.hideView()
        b.pauseIcon.visibility = View.GONE
    }

    fun hidePauseIcon() {
        binding?.pauseIcon?.visibility = View.GONE
    }

    fun hideSeekBarParent() {
        binding?.let { it.bottomLayout.opSeekBarParent.visibility = View.INVISIBLE }
    }

    fun hideControls() {
        val b = binding ?: return
        // 隐藏所有控件
        controlsHolder?.hideView()
        floatHolder?.hideView()
        // The bottom layout uses GONE here, while hideSeekBarParent uses INVISIBLE only for the
        // seek bar parent.
        b.bottomLayout.root.visibility = View.GONE
        b.pauseIcon.visibility = View.GONE
        b.actPagerFloatIm.visibility = View.GONE
        callBack.onControlsHidden(this)
    }

    fun toggleControls() {
        val shown = isControlsVisible()
        if (shown) hideControls() else showControls()
    }

    fun showControlsWithTimer() {
        showControls()
        resetHideTimer()
    }

    fun isControlsVisible(): Boolean {
        // An overlay that is handling a touch counts as visible even if its views are hidden.
        // toggleControls and hideRunnable will then hide.
        if (controlsHolder?.isHandlingTouch() == true || floatHolder?.isHandlingTouch() == true) {
            return true
        }
        return (binding?.bottomLayout?.root?.visibility == View.VISIBLE) || (binding?.pauseIcon?.visibility == View.VISIBLE)
    }

    /**
     * Both the seek bar listener and onGestureSeekEnd end up here. The controls are hidden first,
     * then the callback seeks to the overlay bar's progress out of its max.
     */
    fun onPlaybackSeekEnd() {
        hideControls()
        hideSeekBarParent()
        binding?.bottomLayout?.opProgressBar?.let { bar ->
            callBack.onSeekTo(bar.progress, bar.max)
        }
    }

    fun updateSeekPreview(progress: Int, max: Int?) {
        val b = binding ?: return
        // The time text is set only when the bar's max is known.
        if (max != null) {
            TimeFormatter.setTimeText(b.bottomLayout.opProgressTimeText, progress, max)
        }
    }

    fun cancelHideTimer() {
        binding?.root?.removeCallbacks(hideRunnable)
    }

    fun resetHideTimer() {
        cancelHideTimer()
        // A null hideRunnable, before initView, makes both calls no-ops.
        binding?.root?.postDelayed(hideRunnable, HIDE_DELAY_MS)
    }

    override fun runPendingAction() {
        // The queued action is cleared after it runs, so it runs only once.
        pendingAction?.run()
        pendingAction = null
    }

    override fun onPlayerReset() {
        hideControls()
    }

    private fun showControls() {
        // Controls are not shown while the pager is scrolling.
        if ((adapter as? VideoPageAdapter)?.isScrolling == true) {
            return
        }
        val b = binding ?: return
        controlsHolder?.showHidden()
        floatHolder?.showHidden()
        b.bottomLayout.root.visibility = View.VISIBLE
        b.pauseIcon.visibility = View.VISIBLE
        val hasImg = !data.activityItem?.imgSrc.isNullOrEmpty()
        // The float image's shown hook is posted 300 ms after the image is made visible.
        if (hasImg) {
            b.actPagerFloatIm.visibility = View.VISIBLE
            ActivityNavigator.postDelayed(b.actPagerFloatIm, Runnable { onFloatImageShown(b.actPagerFloatIm, true) }, 300L)
        } else {
            b.actPagerFloatIm.visibility = View.GONE
        }
        callBack.onControlsShown(this)
    }

    fun onFloatImageShown(view: View, show: Boolean) {}

    override fun getSavedPosition(): Int? {
        val playerView = getPlayerView()
        return playerView?.mSavePosition
    }

    override fun isVisibleOnScreen(): Boolean {
        val b = binding
        val visibility = Rect()
        // getGlobalVisibleRect reports whether any part of the root is on screen. It is false when
        // there is no binding.
        val global = b?.root?.getGlobalVisibleRect(visibility) == true
        if (DEBUG) Log.d(TAG, "[isVisibleOnScreen] ${visibility.height()}")
        return global
    }

    override fun onPageShown() {
        // The timer is restarted before toggling, so controls shown here auto-hide after
        // HIDE_DELAY_MS.
        resetHideTimer()
        toggleControls()
    }

    override fun updatePlayState(isPlaying: Boolean) {
        // 根据真实播放状态切换播放按钮图标
        var currResId = if (isPlaying) {
            R.mipmap.video_to_pause_icon
        } else {
            R.mipmap.video_to_play_icon
        }
        binding?.pauseIcon?.setImageResource(currResId)

        if ((adapter as? VideoPageAdapter)?.isScrolling == true) {
            return
        }

        binding?.pauseIcon?.visibility = View.VISIBLE
        resetHideTimer()
    }

    override fun showPlayingState() {
        binding?.pauseIcon?.setImageResource(R.mipmap.video_to_pause_icon)
        // The icon is set to pause but kept hidden, and the cover is removed, leaving the playing
        // video visible.
        hidePauseIcon()
        binding?.coverIm?.visibility = View.GONE
    }

    override fun onPlayerStarted() {
        if ((adapter as? VideoPageAdapter)?.isScrolling == true) {
            return
        }

        val b = binding ?: return
        val exists = b.playerContainer.childCount > 0 && b.playerContainer[0] is VideoPlayerView

        // Once playback starts, the cover is hidden and any queued bind is dropped, so it cannot
        // re-run later.
        binding?.coverIm?.visibility = View.GONE
        pendingAction = null
    }

    fun setControlGroupHidden(hidden: Boolean) {
        // INVISIBLE keeps the group's layout space, so the views around it do not shift.
        binding?.bottomLayout?.bottomSeekBarGroup?.visibility = if (!hidden) View.VISIBLE else View.INVISIBLE
    }

    fun updateProgress(progress: Int, max: Int) {
        if (touching) {
            return
        }
        val b = binding ?: return
        // Both bars get the same values, with secondary progress equal to progress.
        b.bottomLayout.progressBar.progress = progress
        b.bottomLayout.progressBar.max = max
        b.bottomLayout.progressBar.secondaryProgress = progress
        b.bottomLayout.opProgressBar.progress = progress
        b.bottomLayout.opProgressBar.max = max
        b.bottomLayout.opProgressBar.secondaryProgress = progress
    }

    override fun initView(view: View) {
        super.initView(view)
        // The binding is assigned before setupBottomControls, which returns early without it.
        binding = LayoutVideoWatchPageItemBinding.bind(view)
        setupBottomControls()
        binding?.let {
            it.pauseIcon.setOnClickListener(this)
            it.actPagerFloatIm.setOnClickListener(this)
            // The player size comes from the callback as a width and height pair.
            if (videoHeight != 0 && videoWidth != 0) {
                val size = callBack.getPlayerSize()
                updateVideoLayoutSize(videoWidth, videoHeight, size.first, size.second)
            }
        }
        // The runnable reaches the holder only through this weak reference, so a posted runnable
        // does not keep the holder reachable.
        val reference = WeakReference(this)
        hideRunnable = Runnable {
            val holder = reference.get()
            if (holder != null && holder.isControlsVisible()) {
                holder.hideControls()
            }
        }
    }

    override fun onGestureSeek(progress: Int, max: Float) {
        // The hide timer is cancelled so the controls stay up during the gesture. The float max is
        // truncated to an Int for the bar.
        cancelHideTimer()
        touching = true
        val b = binding ?: return
        hidePauseIconAndOverlay()
        showProgressParent()
        b.bottomLayout.root.visibility = View.VISIBLE
        b.bottomLayout.opSeekBarParent.visibility = View.VISIBLE
        b.bottomLayout.opProgressBar.progress = progress
        b.bottomLayout.opProgressBar.max = max.toInt()
    }

    override fun onProgressUpdate(progress: Int, max: Int) {
        // Progress is skipped while touching, but the elapsed time text is always refreshed.
        updateProgress(progress, max)
        binding?.let {
            TimeFormatter.setTimeText(it.bottomLayout.timeText, progress, max)
        }
    }

    override fun onGestureSeekEnd() {
        // Clearing touching first lets playback progress move the bars again after the seek.
        touching = false
        onPlaybackSeekEnd()
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // Any click, including ignored ones, restarts the auto-hide timer.
        resetHideTimer()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
        if (view == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        // Repeat clicks on the same view id within 500 ms are dropped.
        if (!ClickUtils.isClickValid(view.id, 500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view.id) {
            // The resolution and speed ids belong to the labels that setupBottomControls wires to
            // this listener.
            R.id.act_pager_float_im -> callBack.onActivityClick(data?.activityItem)
            R.id.pause_icon -> callBack.onPauseClick()
            R.id.resolution_tv -> callBack.onResolutionClick()
            R.id.speed_tv -> callBack.onSpeedClick()
            else -> {}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun getPlayerView() : VideoPlayerView? {
        // Returns child 0 of the container only when it is a VideoPlayerView. Otherwise it returns
        // null.
        return binding?.playerContainer?.takeIf { it.childCount > 0 }?.get(0)?.let {
            it as? VideoPlayerView
        }
    }

    override fun getCurrentPosition(): Int {
        // With no attached player, the position is 0.
        val playerView = getPlayerView() ?: return 0
        return playerView.getCurrentPosition()
    }

    fun updateVideoLayoutSize(
        videoWidth: Int,
        videoHeight: Int,
        maxWidth: Int,
        maxHeight: Int
    ) {
        // Any zero or negative dimension leaves the cover untouched.
        if (videoWidth <= 0 || videoHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return
        }
        val mBinding = this.binding
        val conlayout = mBinding?.coverIm
        val conLayoutParams = conlayout?.layoutParams
        // This is the video's height-to-width ratio. For 1920x1080 it is 1080/1920 = 0.5625.
        val conratio = videoHeight.toFloat() / videoWidth
        // If the container is relatively taller than the video, the video fills the width. For
        // example, a 1080x2340 container gives 2340/1080 ≈ 2.17 > 0.5625, so the size is 1080 by
        // (1080*0.5625).toInt() = 607. Otherwise the video fills the height: a 1080x1920 video in
        // 1080x1500 gives 1500 by (1500/1.778).toInt() = 843 wide.
        val result = if (maxHeight.toFloat() / maxWidth > conratio) {
            val scalew = maxWidth
            val scaleh = (scalew * conratio).toInt()
            scalew to scaleh
        } else {
            val scaleh = maxHeight
            val scalew = (scaleh / conratio).toInt()
            scalew to scaleh
        }
        // This is width over height of the fitted size, so 1080/607 formats as "1.779".
        val conratiotemp = result.first / result.second.toFloat()
        if (DEBUG) Log.d(TAG, "[updateVideoLayout]: ${result.first}, ${result.second}, ${conLayoutParams}")
        val conLayoutRatioText = String.format("%.3f", conratiotemp)
        if (aspectRatioText != conLayoutRatioText) {
            aspectRatioText = conLayoutRatioText
            conLayoutParams?.run {
                // Only the params object is changed here. No layout request is made in this
                // method.
                width = result.first
                height = result.second
            }
        }
    }

    fun setupBottomControls() {
        val binding1 = this.binding
        val bottom = binding1?.bottomLayout ?: return

        // These two colors form the top-to-bottom gradient behind the overlay seek bar.
        val colors = intArrayOf(
            Color.parseColor("#00000000"),
            Color.parseColor("#4d000000")
        )
        val dr = DrawableUtils.getGradientDrawable(
            getContext(), colors,
            GradientDrawable.Orientation.TOP_BOTTOM
        )
        bottom.opSeekBarParent.setBackground(dr)

        val holderReference = WeakReference(this)
        // The listener holds the holder weakly and the bottom binding directly.
        bottom.opProgressBar.setOnSeekBarChangeListener(ProgressSeekListener(holderReference, bottom))
        // 拖动进度条时禁止父布局拦截触摸事件
        bottom.opProgressBar.setOnTouchListener { v, _ ->
            v?.parent?.requestDisallowInterceptTouchEvent(true)
            // Returning false lets the SeekBar handle the touch, while the parent is stopped from
            // intercepting the drag.
            false
        }
        // Touches on the thin bar are forwarded to the overlay seek bar.
        bottom.progressBar.setOnTouchListener { _, event -> onBarTouch(holderReference, event) }

        bottom.speedText.setBackground(
            DrawableUtils.getRoundDrawable(getContext(), 0, 0, 0, ResourceUtils.getDimensionPixel(R.dimen.dp10).toInt()).apply {
                setStroke(ResourceUtils.getDimension(R.dimen.dp1).toInt(), Color.parseColor("#4dffffff"))
            }
        )
        // Clicks go to onClick, which routes the speed_tv id to the callback.
        bottom.speedText.setOnClickListener(this)

        bottom.resolutionText.setBackground(
            DrawableUtils.getRoundDrawable(getContext(), 0, 0, 0, ResourceUtils.getDimension(R.dimen.dp10).toInt()).apply {
                // This stroke matches the speed label. The corner radius here comes from
                // getDimension rather than getDimensionPixel.
                setStroke(ResourceUtils.getDimension(R.dimen.dp1).toInt(), Color.parseColor("#4dffffff"))
            }
        )
        bottom.resolutionText.setOnClickListener(this)
    }

    // 按下时显示进度条并暂停自动隐藏，抬起或取消时结束拖动
    private fun onBarTouch(reference: WeakReference<VideoPagePlayerHolder>, event: MotionEvent?): Boolean {
        // On press, touching is set, the overlay seek bar is revealed and the auto-hide timer is
        // stopped.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            touching = true
            reference.get()?.hidePauseIconAndOverlay()
            reference.get()?.showProgressParent()
            reference.get()?.cancelHideTimer()
        }
        // && binds tighter than ||, so this is true for a non-null UP or CANCEL event.
        if (event != null && event.action == MotionEvent.ACTION_UP || event != null && event.action == MotionEvent.ACTION_CANCEL) {
            touching = false
        }
        // A copy is dispatched to the overlay bar and recycled right after.
        val copy = MotionEvent.obtain(event)
        reference.get()?.dispatchTouchToPlayer(copy)
        copy.recycle()
        // Every event is consumed, so the thin bar keeps receiving the later MOVE and UP events of
        // the gesture.
        return true
    }

    // 将触屏事件转交给进度条以支持拖动
    fun dispatchTouchToPlayer(event: MotionEvent) {
        // Feeding the event to the overlay bar makes it move and fire ProgressSeekListener as if
        // it were touched directly.
        val binding1 = this.binding ?: return
        binding1.bottomLayout.opProgressBar.onTouchEvent(event)
    }

    fun showProgressParent() {
        // INVISIBLE is used elsewhere to hide this parent, so showing it again does not change the
        // layout.
        binding?.let { it.bottomLayout.opSeekBarParent.visibility = View.VISIBLE }
    }
}
