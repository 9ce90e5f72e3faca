/*
 * Hosts full-screen episode playback: it inflates its layout asynchronously, binds it in
 * onContentCreate, and hands the views, the view model and itself to a VideoActivityViewHolder
 * that drives the episode list. Data comes from VideoViewModel: startPlayback asks for episodes,
 * and LiveData observers push the results, float activity items, episode details and subtitles
 * back into the holder and player view. One lazily created PlayerHelper plays the media; it is
 * released together with the shared media cache in onDestroy. Picture-in-picture state lives in
 * PictureInPictureHelper and affects padding, pausing and end-of-episode handling. Watch time per
 * episode goes to a VideoWatchTimeRecord that is rebuilt on each startPlayback.
 */
package com.tormelin.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.tormelin.AnalyticsTracker
import util.ActivityUtils
import com.tormelin.BaseActivity
import com.tormelin.R
import com.tormelin.common.SmartBarUtils
import com.tormelin.databinding.ActivityVideoPlayWithPlayerLayoutBinding
import com.tormelin.frame.activity.ActivityHelper
import com.tormelin.frame.dialogfragment.BaseDialogFragment
import com.tormelin.frame.dialogfragment.DialogFragmentHelper
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.readfile.ReadPageListener
import com.tormelin.bookshelf.BookShelfUtils
import com.tormelin.resources.ResourceUtils
import com.tormelin.video.data.ActivityItem
import com.tormelin.video.dialog.EpisDetailDialog
import com.tormelin.notification.NotificationEnabledCheck
import ui.ActivityNavigator
import com.tormelin.common.ActivityStack
import loader.SubtitleLoadCallback
import video.page.VideoPageData
import playback.PlayerHelper
import videodata.UrlData as SubtitleData
import theme.ThemeHelper
import track.PageIdTrack
import transition.ColorFadeTransition
import java.lang.ref.WeakReference
import kotlin.math.max
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import media.source.CacheHolder
import media.source.CachedDataSourceFactory
import media.source.UrlProxyDataSourceFactory

@PageIdTrack(pageId = "10010")
class VideoPlayerActivity : BaseActivity(),
    VideoCallback, VideoRechargeListener, ReadPageListener,
    DialogFragmentHelper.Listener, NotificationEnabledCheck {

    /**
     * Null until onContentCreate binds the asynchronously inflated layout, so every use goes
     * through a safe call.
     */
    var layoutBind: ActivityVideoPlayWithPlayerLayoutBinding? = null

    // Records watch time per episode
    private var watchTimeRecord: VideoWatchTimeRecord? = null
    /**
     * Play position restored from the saved state in onCreate; when above zero it wins over the
     * intent's position in onContentCreate.
     */
    private var startPosition: Int = 0
    /**
     * Set by markResumePending and consumed once in onPause, which refreshes the bookshelf and
     * clears it.
     */
    var resumePending: Boolean = false

    /**
     * Intent and saved-state keys; playPosKey is shared by the launch intent and
     * onSaveInstanceState.
     */
    companion object {
        val seriesIdKey = "seriesId"
        val episIndexKey = "ep_index"
        val useAnimKey = "ep_use_anim"
        val playPosKey = "ep_play_pos"

        /**
         * Starts at position 0 of the given episode.
         */
        fun launch(context: Context, seriesId: Long, epIndex: Int) {
            launchAt(context, seriesId, epIndex, 0)
        }

        /**
         * Puts no useAnimKey extra, so shouldUseAnim reads false for activities started here.
         */
        fun launchAt(context: Context, seriesId: Long, epIndex: Int, pos: Int) {
            val it = Intent(context, VideoPlayerActivity::class.java)
            it.putExtra(seriesIdKey, seriesId)
            it.putExtra(episIndexKey, epIndex)
            it.putExtra(playPosKey, pos)

            context.startActivity(it)
        }
    }

    /**
     * Created on first access, so it is ready by the time onCreate calls handleIntent on it.
     */
    val mVideoViewModel: VideoViewModel by lazy { getActivityViewModel(VideoViewModel::class.java) }

    private var viewHolder: VideoActivityViewHolder? = null

    /**
     * 通过PlayerHelper 管理播放器
     */
    private val playerHelper: PlayerHelper by lazy {
        // Episodes kept on the device play from there (CachedDataSource), others through the
        // request proxy when it is at work, and what is fetched stays in the media cache
        // (CacheHolder) for seeks and replays.
        PlayerHelper(this.applicationContext, CachedDataSourceFactory(this.applicationContext,
            UrlProxyDataSourceFactory(CacheDataSource.Factory()
                .setCache(CacheHolder.getOrCreate(this.applicationContext))
                .setUpstreamDataSourceFactory(DefaultDataSource.Factory(this.applicationContext))
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR))))
    }

    /**
     * Runs in onDestroy after the view holder is released; it also releases the shared media
     * cache, not only this player.
     */
    fun releasePlayer() {
        playerHelper.release()
        // Closes the cache that the playerHelper data source chain got from
        // CacheHolder.getOrCreate.
        CacheHolder.release()
    }

    private val pipHelper: PictureInPictureHelper by lazy { PictureInPictureHelper(this) }

    /**
     * Cleared on each onResume by clearPendingRecharge.
     */
    private var pendingRecharge: VideoRechargeWrapperData? = null

    override fun getPositionValue(): Int {
        return 7
    }

    /**
     * Reports whether the activity is currently in picture-in-picture mode.
     */
    override fun isEnabled(): Boolean {
        return pipHelper.inPip
    }

    /**
     * Observed forever on pageStateLiveData; the waiting indicator shown in onCreate is hidden on
     * every result, even a null one.
     */
    private val onRequestResult: (PlayerRequestResult?) -> Unit = {
        hideWaiting()
        if (it != null) {

            when (it.resultCode) {
                PlayerRequestResultCode.SUCCESS -> {
                    layoutBind?.loadingView?.let { loadingView ->
                        loadingView.visibility = View.GONE
                        loadingView.hide()
                    }

                    // Stamps the latest float activity item, if any, onto every result entry
                    // before binding, so each page can show it.
                    mVideoViewModel.getVideoFloatActivityLiveData().value?.let { activityItem ->
                        it.result.forEach { data ->
                            data.activityItem = activityItem
                        }
                    }

                    viewHolder?.bindResult(it)
                }

                // An empty list is bound and the loading view is shown instead of the pages.
                PlayerRequestResultCode.NO_DATA -> {
                    layoutBind?.loadingView?.let { loadingView ->
                        loadingView.visibility = View.VISIBLE
                        loadingView.show()
                    }
                    viewHolder?.updateList(listOf())
                }

                // Only the list is emptied; the loading view keeps its current state.
                PlayerRequestResultCode.NO_NETWORK -> {
                    viewHolder?.updateList(listOf())
                }
            }

        }
    }

    /**
     * 浮窗角标
     */
    private val onActivityChanged: (ActivityItem?) -> Unit = { activityItem ->
        activityItem?.run {
            viewHolder?.selectActivityItem(activityItem)
        }
    }

    private val onEpisodeUpdate: (VideoPageData?) -> Unit = { pageData ->
        pageData?.let {
            viewHolder?.bindPageData(it)
        }
    }

    /**
     * 显示字幕
     */
    private val onPlayerInfo: (SubtitleData?) -> Unit = { pageData ->
        pageData?.run {
            layoutBind?.playerView?.showSubtitle(this)
        }
    }

    /**
     * Half a second after creation, finishes every other VideoPlayerActivity on the stack so only
     * this one stays. The weak reference keeps the delayed task from holding the activity; if it
     * is already gone, nothing is finished.
     */
    private fun scheduleFinishOthers() {
        val weakRef = WeakReference(this)
        ActivityNavigator.postDelayed(this, {
            val context = weakRef.get()
            if (ActivityUtils.isActivityGone(context)) return@postDelayed

            val activitys = ActivityStack.getInstance()
            // Walks from the top of the stack down to index 0 and skips this instance.
            for (i in activitys.size() - 1 downTo 0) {
                val activity = activitys.get(i)

                if (activity != context && activity is VideoPlayerActivity) {
                    activity.finish()
                }
            }
        }, 500)
    }

    private fun clearPendingRecharge() {
        if (pendingRecharge != null)
            pendingRecharge = null
    }

    /**
     * Uses the page data from the event, or, when that is null, the page currently held by the
     * adapter copied into the event.
     */
    override fun onRechargeChanged(data: VideoRechargeWrapperData) {
        val pageData = data.data

        val dialogPageData = viewHolder?.adapter?.data2 as? VideoPageData

        val viewData = (if (pageData == null && dialogPageData != null)
            data.copy(data = dialogPageData)
        else
            data).batchNormalItem
    }

    /**
     * Reloads page data at the recharged episode's index, or at 0 when the event carries no
     * episode.
     */
    override fun onRechargeSuccess(data: VideoRechargeWrapperData) {
        val pageData = data.data
        val viewData = pageData?.episItem

        val currentPage = viewData?.episIndex ?: 0
        mVideoViewModel.loadPageData(currentPage)
    }

    /**
     * Both children end up at 500 ms (350 + 150), since a TransitionSet's duration is applied to
     * all its transitions, overriding the 350 and 300 set on the fade.
     */
    fun createSceneTransition(): TransitionSet {
        val duration = 350L

        val transition = TransitionSet()

        // 1. 使用自定义的过渡动画
        val fadeTransition = ColorFadeTransition(Color.TRANSPARENT, getColor(R.color.black))
            .addTarget(R.id.main_root)
            .setDuration(duration)

        transition.addTransition(fadeTransition)

        // 2. 列表页Item移动/缩放过渡
        val boundsTransition = AutoTransition()
        fadeTransition.setDuration(300)
        transition.addTransition(boundsTransition)

        transition.duration = duration + 150
        return transition
    }

    /**
     * True only when the intent explicitly carries useAnimKey = true.
     */
    private fun shouldUseAnim(): Boolean {
        val useAnim = intent?.getBooleanExtra(useAnimKey, false) ?: false
        if (useAnim) {
            return true
        }

        return false
    }

    /**
     * 按画中画状态更新顶部Padding
     */
    private fun updateBottomPadding() {
        // Does nothing before the layout is bound.
        val binding = layoutBind ?: return
        // In PiP the window is small, so the top padding is dropped; otherwise it is the
        // navigation bar padding from SmartBarUtils.
        val top = if (pipHelper.inPip) {
            0
        } else {
            SmartBarUtils.getNavigationBarPaddingTop(this)
        }
        binding.root.setPadding(0, top, 0, 0)
    }

    private fun setupPlayerViews() {
        layoutBind?.root?.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0)

        layoutBind?.playerView?.setPlayer(playerHelper)

        // The player view asks for subtitles by URL; the episode id is taken from the page the
        // adapter currently holds.
        layoutBind?.playerView?.setSubtitleLoad(object : SubtitleLoadCallback {
            override fun load(url: String) {
                val pageData = viewHolder?.adapter?.data2 as? VideoPageData
                val epis = pageData?.episVo
                val id = viewHolder?.run { epis?.episId }
                mVideoViewModel.loadSubtitle(id.toString(), url)
            }
        })

        layoutBind?.root?.setBackgroundColor(getColor(R.color.black))
    }

    fun isPlayerPlaying(): Boolean {
        return playerHelper.isPlaying
    }

    /**
     * An episode index of -1 in the intent, as set by onSeriesChanged, means no jump. For example
     * -1 gives (false, 0) and 3 gives (true, 3).
     */
    fun loadEpisodes(needResetAdapter: Boolean, pos: Int = 0) {
        val index = (intent?.getIntExtra(episIndexKey, -1) ?: -1).let {
            if (it < 0)
                return@let Pair(false, 0)
            else
                return@let Pair(true, max(0, it))
        }
        val params = PlayerRequestParam(
            episIndex = index.second,
            needJumpToIndex = index.first,
            needResetAdapter = needResetAdapter,
            playPosition = pos
        )
        mVideoViewModel.loadData(params)
        mVideoViewModel.loadFloatActivityData()
        mVideoViewModel.loadVideoFloatActivityData()
    }

    /**
     * The view holder gets the back press first, for example to close its own panels; the activity
     * closes only when it declines.
     */
    override fun onBackPressed() {
        val holder = viewHolder
        if (holder == null || !holder.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    fun onPlayerStateChanged(state: Int) {
        // 访问播放器以确保其已创建
        playerHelper
        playerHelper
    }

    fun onPlayerProgressChanged(progress: Int) {
        // 访问播放器以确保其已创建
        playerHelper
        playerHelper
        if ((progress + 0f).toInt() > 0f) {
            playerHelper
        } else {
            playerHelper
        }
    }

    fun refreshViewHolder() {
        viewHolder?.refreshPanel()
    }

    fun onPlayerResumed() {
        // 访问播放器以确保其已创建
        playerHelper
        playerHelper
        playerHelper
        viewHolder?.onDialogClosed()
    }

    /**
     * Credits progress to the adapter's current episode, or to id 0 when no page is bound.
     */
    fun recordWatchProgress(progress: Float) {
        val episId = (viewHolder?.adapter?.data2 as? VideoPageData)?.episItem?.episId ?: 0L
        watchTimeRecord?.updateDuration(episId, progress)
    }

    fun markResumePending() {
        resumePending = true
    }

    /**
     * A true flag starts timing the given episode from position with its duration (0 when
     * unknown); false ends the running episode. Does nothing without page data.
     */
    fun recordWatchTime(
        isStartOrStop: Boolean,
        position: Int,
        pageData: VideoPageData?
    ) {
        pageData ?: return

        if (isStartOrStop) {
            val duration = pageData.episVo?.duration ?: 0
            watchTimeRecord?.start(
                pageData.seriesVO,
                pageData.episItem,
                duration,
                position
            )
        } else {
            watchTimeRecord?.endEpisode()
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // Stored before notifying the holder so isEnabled and updateBottomPadding see the new
        // mode.
        pipHelper.inPip = isInPictureInPictureMode

        viewHolder?.onPipModeChanged(isInPictureInPictureMode)

        if (isInPictureInPictureMode) {
            // 访问播放器以确保其已创建
            playerHelper

            // Entering PiP pauses every player page held by the adapter.
            viewHolder?.adapter?.pauseAll()
        } else {
            // Duration and position are read now, in seconds, before the posted check runs. For
            // example 60000 ms and 59500 ms give 60.0 and 59.5; the 0.5 s gap is under 1 s, so the
            // episode counts as finished.
            val weakRef = WeakReference(this)
            // In seconds; an unknown length never counts as played to its end.
            val duration = playerHelper.player.duration.let { if (it == C.TIME_UNSET) Float.MAX_VALUE else it / 1000f }
            val position = playerHelper.player.currentPosition / 1000f
            ActivityNavigator.post(this) {
                val activity = weakRef.get() ?: return@post

                // If the activity is no longer started after leaving PiP, the PiP window itself
                // was closed rather than expanded, so the activity finishes.
                if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    activity.finish()
                } else {
                    pipHelper.restore()
                    if (duration - position < 1f) {
                        // 退出画中画时剧集已播完
                        ActivityNavigator.post(this) {
                            viewHolder?.onPlaybackCompleted()
                        }
                    }
                }
            }
        }

        updateBottomPadding()
    }

    /**
     * Leaving through the home button switches to picture-in-picture.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        pipHelper.enterPip()
    }

    override fun onPageStateChanged(oldPageState: Int, newPageState: Int) {
        pipHelper.finishPip()
    }

    /**
     * Only the pixel width and height are passed on; the pixel ratio is ignored.
     */
    override fun onPlayerSizeChanged(pixelWidthHeightRatio: Float, width: Int, height: Int) {
        pipHelper.updateVideoSize(width, height)
    }

    /**
     * The new series id goes into the intent, and the episode index is reset to -1 so loadEpisodes
     * loads without jumping; the running episode's watch time is closed first.
     */
    override fun onSeriesChanged(seriesId: Long) {
        this.intent.putExtra(seriesIdKey, seriesId)
        this.intent?.putExtra(episIndexKey, -1)
        watchTimeRecord?.endEpisode()

        playerHelper

        startPlayback(true)
    }

    /**
     * Called with the view inflated by inflateAsync in onCreate. The holder is created after
     * setupPlayerViews has attached the player.
     */
    override fun onContentCreate(view: View) {
        layoutBind = ActivityVideoPlayWithPlayerLayoutBinding.bind(view)

        layoutBind?.let {
            setupPlayerViews()

            viewHolder = VideoActivityViewHolder(this, it, mVideoViewModel, this, this)
        }

        val pos = if (startPosition > 0)
            startPosition
        else
            intent?.getIntExtra(playPosKey, 0)

        startPlayback(true, pos ?: 0)
    }

    /**
     * Builds a new watch-time record for the current id, logs a content view, then requests
     * episodes, float activity data and the video float activity data.
     */
    fun startPlayback(playFirstEpisode: Boolean = false, pos: Int = 0) {
        watchTimeRecord = VideoWatchTimeRecord(
            activity = this,
            seriesId = getCurrentEpisodeId()
        )

        openEpisode()

        loadEpisodes(playFirstEpisode, pos)

        ResourceUtils.initialize(this)
    }

    /**
     * Prefers the id the view model holds; falls back to the series id in the intent when that is
     * 0.
     */
    fun getCurrentEpisodeId(): Long {
        val pageData = mVideoViewModel.getVideoId()
        if (pageData != 0L) {
            return pageData
        }

        return getIntentSeriesId()
    }

    fun getIntentSeriesId(): Long {
        return intent.getLongExtra(seriesIdKey, 0)
    }

    /**
     * Closing an EpisDetailDialog is ignored; any other dialog tells the holder it closed.
     */
    override fun onDialogDismiss(fragment: BaseDialogFragment) {
        when (fragment) {
            is EpisDetailDialog -> Unit
            else -> {
                viewHolder?.onDialogClosed()
            }
        }
    }

    /**
     * Showing any dialog but EpisDetailDialog refreshes the holder's panel.
     */
    override fun onDialogShow(fragment: BaseDialogFragment) {
        if (fragment is EpisDetailDialog) {
            return
        }

        viewHolder?.refreshPanel()
    }

    /**
     * Null when the adapter holds no VideoPageData; otherwise a chapter info with the page's book
     * id, chapter index and sensors data.
     */
    override fun getCurrentBookChapterInfo(): BookChapterInfo? {
        val pageData = viewHolder?.adapter?.data2 as? VideoPageData ?: return null

        return object : BookChapterInfo() {
            override fun getSensorsData(): String? {
                return pageData.sensorsData
            }
        }.apply {
            bookId = pageData.bookId
            chapterIndex = pageData.chapterIndex
        }
    }

    /**
     * Logs a content view only when the view model holds a non-zero id.
     */
    fun openEpisode() {
        val id = mVideoViewModel.getVideoId()
        if (id != 0L) {
            AnalyticsTracker.logContentView(this, id.toString())
        }
    }

    /**
     * The first four observers use observeForever and stay until unregisterObservers runs in
     * onDestroy; the last three are tied to this activity's lifecycle and removed automatically.
     */
    private fun registerObservers() {
        mVideoViewModel.pageStateLiveData.observeForever(ObserverAdapter(onRequestResult))
        mVideoViewModel.getVideoFloatActivityLiveData().observeForever(ObserverAdapter(onActivityChanged))
        mVideoViewModel.getEpisDetailLiveData().observeForever(ObserverAdapter(onEpisodeUpdate))
        mVideoViewModel.getSubtitleLiveData().observeForever(ObserverAdapter(onPlayerInfo))
        mVideoViewModel.getEpisDialogLiveData().observe(this, ObserverAdapter {
            viewHolder?.showEpisDialog(it ?: return@ObserverAdapter)
        })
        mVideoViewModel.getBuyEpisResultLiveData().observe(this, ObserverAdapter {
            viewHolder?.showBuyResult(it ?: return@ObserverAdapter)
        })
        mVideoViewModel.getFloatActivityLiveData().observe(this, ObserverAdapter {
            viewHolder?.showActivityItem(it)
        })
    }

    /**
     * Each call builds a new ObserverAdapter, which still matches the registered one because
     * equality compares the wrapped lambda, a fixed field of this activity.
     */
    private fun unregisterObservers() {
        mVideoViewModel.pageStateLiveData.removeObserver(ObserverAdapter(onRequestResult))
        mVideoViewModel.getVideoFloatActivityLiveData().removeObserver(ObserverAdapter(onActivityChanged))
        mVideoViewModel.getEpisDetailLiveData().removeObserver(ObserverAdapter(onEpisodeUpdate))
        mVideoViewModel.getSubtitleLiveData().removeObserver(ObserverAdapter(onPlayerInfo))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityHelper.setup(this, true)

        // Read before the layout is inflated so onContentCreate can use it.
        startPosition = savedInstanceState?.getInt(playPosKey) ?: 0

        disableFlingExit()

        // Stays visible until onRequestResult receives the first load result.
        showWaiting(0)
        inflateAsync(R.layout.activity_video_play_with_player_layout, null)

        // The intent is handed to the view model before any observer is registered or any load is
        // requested.
        mVideoViewModel.handleIntent(this.intent)

        registerObservers()

        scheduleFinishOthers()
    }

    override fun onResourceChange() {
        super.onResourceChange()
        ThemeHelper.refresh(this)
    }

    /**
     * The dialog listener is detached while paused and attached again in onResume.
     */
    override fun onPause() {
        viewHolder?.pause()

        DialogFragmentHelper.removeListener(this)

        if (resumePending) {
            BookShelfUtils.refreshShelf(this)
            resumePending = false
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        viewHolder?.resume()

        clearPendingRecharge()

        DialogFragmentHelper.addListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stored under playPosKey so the next onCreate restores it into startPosition; 0 when no
        // adapter exists.
        outState.putInt(playPosKey, viewHolder?.adapter?.getPlayPosition() ?: 0)
    }

    /**
     * Observers are removed first, then the watch record is closed, the holder released and the
     * player and cache freed.
     */
    override fun onDestroy() {
        unregisterObservers()
        watchTimeRecord?.end()
        watchTimeRecord = null
        viewHolder?.release()
        releasePlayer()
        super.onDestroy()
    }

    /**
     * Wraps a lambda as an Observer, with equals and hashCode delegated to the lambda so
     * separately built wrappers of the same lambda count as the same observer in removeObserver.
     */
    private class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun equals(other: Any?): Boolean {
            return other is ObserverAdapter<*> && other.function == function
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun onChanged(value: T) {
            function(value)
        }

    }

}
