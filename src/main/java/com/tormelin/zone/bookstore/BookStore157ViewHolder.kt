/*
 * Drives a vertical pager of series episodes inside a bookstore list: it fetches Response157
 * pages, wraps each series in a SeriesSelection for ForYouAdapter, and shares one lazily built
 * VideoPlayerView across all pages. Page changes flow from the pager callback into selectPosition,
 * which pauses the old page, makes the new child holder current, attaches the player, starts its
 * media and preloads the next page. Subtitles are downloaded on the IO dispatcher, decrypted,
 * parsed, cached by url and handed to the player on the main thread. The flags pendingPlay and
 * resumeOnShow, set in onViewPause and read in onViewResume, decide whether playback continues
 * when the view shows again.
 */
package com.tormelin.zone.bookstore

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.R
import com.tormelin.common.ToastUtil
import com.tormelin.databinding.LayoutBookStoreItem157Binding
import com.tormelin.extend.data.StringDataResolver
import com.tormelin.frame.activity.BaseActivity
import com.tormelin.netprotocol.ProtocolData
import com.tormelin.netprotocol.data.ForYouSeriesVo
import com.tormelin.netprotocol.netreader.NetReader
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.DtoResult
import com.tormelin.netprotocol.response.Response142
import com.tormelin.netprotocol.response.Response157
import com.tormelin.video.ResolutionPicker
import com.tormelin.video.VideoPlayerActivity
import com.tormelin.video.VideoRepository
import com.tormelin.zone.bookstore.x.ForYouAdapter as VideoPageAdapter
import com.tormelin.video.player.VideoPlayerView
import com.tormelin.zone.AbsBookStoreHolder
import com.tormelin.zone.adapter.creator.ExposeUtils
import com.tormelin.zone.adapter.creator.widget.OnPageChangeCallBack2
import com.tormelin.zone.bookstore.x.ForYouAdapter
import com.tormelin.zone.bookstore.x.ForYouAdapterViewHolder
import gesture.VideoGestureHandler
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uiutil.ActivityNavigator
import sensors.TrackParams as SensorsParams
import sensors.SensorsReporter
import series.SeriesSelection
import series.VideoWizardOverlay
import util.StringUtils
import videodata.UrlData as LoadSubTitleImpl
import videodata.DataCipher as SubtitleCipher
import videodata.DataParser as SubtitleParser
import loader.SubtitleLoadCallback as SubtitleLoader
import tracking.ActivityLinkReporter
import errorreport.ErrorLogger
import tracking.PageIds
import z4.ActionRouter
import uiutil.ResourceUtils2
import videoplayer.OnPlayEventChangedListener
import videoplayer.PlayerEventKeys
import playback.PlayerHelper as VideoPlayerCore
import videoplayer.VideoPreloader

/**
 * Also serves as the DtoFrameView callback, where a DTO result triggers the same fetch flags as
 * load-more.
 */
class BookStore157ViewHolder(pool: RecyclerView.RecycledViewPool?) :
    AbsBookStoreHolder<Response157>(),
    DtoFrameView.DtoFrameCallback,
    VideoGestureHandler.Callback {
    companion object {
        const val TAG = "BookStoreX"

        /** 应用倒计时信息到 DTO */
        fun applyCountDown(dto: ProtocolData.BookListViewDto?) {
            val header = dto?.header ?: return
            if (header.countDown > 0) {
                header.appCountDownEndTime = System.currentTimeMillis() + header.countDown * 1000L
            }
        }

        fun applyCountDownFromResponse(response: Response142?) {
            response ?: return
            applyCountDown(response.bookList)
        }

        /** 以缓存文件的修改时间为起点计算倒计时结束时间，文件不存在时用当前时间 */
        fun applyCountDownFromFile(filePath: String?, dtoList: List<ProtocolData.BookListViewDto>?) {
            dtoList?.let {
                val now = System.currentTimeMillis()
                val file = if (filePath != null) File(filePath) else null
                val fileModifiedTime = if (file != null && file.exists()) file.lastModified() else now
                for (dto in it) {
                    val countDown = dto.header.countDown
                    if (countDown > 0) {
                        dto.header.appCountDownEndTime = countDown * 1000L + fileModifiedTime
                    }
                }
            }
        }

    }

    /** ViewBinding，在 initView() 里初始化。 */
    var binding: LayoutBookStoreItem157Binding? = null

    /** 加载状态 stub：加载失败时展示，重试时重新请求数据。 */
    var stubLoader: LoadStatusStub? = null

    /** ViewPager2 的适配器，负责每一页的数据。 */
    private var adapter: ForYouAdapter? = null

    /** 上一次的响应，加载下一页时把新数据合并进来。 */
    private var lastResponse: Response157? = null

    /** 当前选中页的 Holder，播放器挂在它上面。 */
    var currentHolder: ForYouAdapterViewHolder? = null
    /**
     * The single running subtitle download; downloadSubTitle cancels it before starting another.
     */
    private var subTitleJob: Job? = null

    /** 恢复显示时是否需要继续播放（在 onViewResume() 中消费）。 */
    private var resumeOnShow = false

    /** 点击进入播放页后置为 true，在 onViewPause() 中消费。 */
    private var pendingPlay = false

    /** 视图未就绪时暂存的选页操作，在 onViewAttached() 中执行。 */
    private var pendingAction: Runnable? = null

    /** 字幕缓存（最多 5 条）。 */
    private val subtitleCache =
        VideoRepository.LimitedSizeMap<String, LoadSubTitleImpl>(5)

    /** 上一次选中的位置，-1 表示尚未选中。 */
    private var currentPosition: Int = -1
    /**
     * Built lazily and reaches the holder only through a WeakReference, so the pager holding this
     * callback does not keep the holder alive.
     */
    val videoPageChangeCallback: OnPageChangeCallBack2 by lazy {
        object : OnPageChangeCallBack2() {
            private val holder = (WeakReference(this@BookStore157ViewHolder))
            override fun onScrollEnd(position: Int) {
                // Runs exposure reporting over the pager's children once scrolling stops.
                ExposeUtils.exposeChildren(holder.get()?.binding?.viewPager)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        // While the user drags, the parent is told not to intercept touches so it
                        // cannot take over the vertical swipe; the IDLE branch lifts this again.
                        holder.get()?.binding?.viewPager?.parent?.requestDisallowInterceptTouchEvent(true)
                    }

                    ViewPager2.SCROLL_STATE_IDLE -> {
                        holder.get()?.binding?.viewPager?.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Every page selection goes through selectPosition, which also defers the work if
                // the view is not created yet.
                holder.get()?.selectPosition(position)
            }


        }
    }

    val videoPlayer: VideoPlayerView by lazy {
        val holder = (WeakReference(this@BookStore157ViewHolder))
        // The activity is force-unwrapped, so the first access throws if the holder has no
        // activity; one player instance is moved between pages.
        VideoPlayerView(activityFromView!!).apply {
            setSubtitleLoad(object : SubtitleLoader {
                override fun load(subTitleDowloadUrl: String) {
                    subTitleDowloadUrl ?: return
                    val viewHolder = holder.get() ?: return
                    // The episode id comes from the current child holder's data; with no current
                    // holder or episode, no subtitle is loaded.
                    val episVO = (viewHolder.currentHolder?.data as SeriesSelection?)?.series?.episVO ?: return
                    viewHolder.downloadSubTitle(episVO.episId.toString(), subTitleDowloadUrl)
                }
            })
        }
    }

    private val playerCore by lazy {
        // Built from the application context, shared with the player in bindPlayer and released in
        // onDestroy.
        VideoPlayerCore(context.applicationContext)
    }

    override fun onDrag(dx: Float, dy: Float) {

    }

    override fun onDestroy() {
        playerCore.release()
    }

    override fun loadCache() {
        loadCacheData(getListType(), Response157::class.java)
    }

    override fun initCache(needMemOrFileCache: Boolean, needCacheJson: Boolean) {
        super.initCache(needMemOrFileCache, needCacheJson)
    }

    override fun refresh() {
        // Uses the same fetch flags as the pull-to-refresh listener, but also notifies
        // refreshListener.
        fetchData(getListType(), true, true, false, Response157::class.java)
        refreshListener?.onRefresh()
    }

    override fun requestData(reload: Boolean) {
        fetchData(getListType(), reload, false, false, Response157::class.java)
    }

    override fun onDtoResult(result: DtoResult) {
        fetchData(getListType(), true, false, true, Response157::class.java)
    }

    override fun appendParams(netWriter: NetWriter, reload: Boolean) {
        // skipSeries is taken from the last response only when reload is true, e.g. skipSeries 20
        // with reload true sends 20, and reload false or no previous response sends 0.
        netWriter.append(
            "skipSeries",
            lastResponse?.takeIf { reload }?.skipSeries ?: 0
        )
    }

    override fun onDataResult(baseUrl: String?, data: Response157?) {
        super.onDataResult(baseUrl, data)
    }

    fun getListType(): Int = 157

    override fun onScrolled(dx: Int, dy: Int) {
        scrolledY += dy
        // Exposure is rechecked only when one scroll step moves more than 10 px either way, e.g.
        // dy of -12 triggers it and dy of 8 does not.
        if (Math.abs(dy.toDouble()) > 10) {
            BookStoreExposeHelper.onListScrolled(this)
        }
    }

    override fun onDataLoaded(data: Response157?, isCacheData: Boolean) {
        // Null data or a missing binding returns before the refresh or load-more indicator is
        // finished.
        val response = data ?: return
        val binding = this.binding ?: return


        if (isCacheData) {
            binding.refreshLayout.finishLoadMore()
        } else {
            binding.refreshLayout.finishRefresh()
        }

        // A failed result on the isCacheData path shows its errMsg and adds nothing to the list.
        if (isCacheData && NetReader.RESULT_OK != response.resultState) {
            ToastUtil.show(response.errMsg)
            return
        }

        val resp = lastResponse

        // With a previous response, data flagged isCacheData is appended to lastResponse and to
        // the adapter; otherwise the list is replaced and this response becomes lastResponse,
        // which later supplies skipSeries.
        if (resp != null && isCacheData) {
            resp.append(response)

            val items = response.series.map {
                SeriesSelection().apply{
                    series = it
                }
            }

            adapter?.addDataArray(items)
        } else {
            val items = response.series.map {
                SeriesSelection().apply{
                    series = it
                }
            }

            setSeriesData(items)
            this.lastResponse = response
        }

        // The scroll offset is reset only when the list was replaced.
        if (!isCacheData) {
            scrolledY = 0
        }
    }

    /** 下载、解密并解析字幕；成功时按 url 缓存。 */
    fun loadSubtitle(episId: String?, url: String): LoadSubTitleImpl? {
        // A cache hit returns before the episode id is checked, so a known url works even without
        // an id.
        if (url.isNotEmpty() && subtitleCache.containsKey(url)) {
            return subtitleCache[url]
        }

        // Performs a blocking HTTP request, so it is called on the IO dispatcher from
        // downloadSubTitle; the id must be at least 9 characters long.
        return episId?.takeIf {
            it.isNotEmpty() && it.length >= 9 && url.isNotEmpty()
        }?.let {
            httpHelper.newBuilder<String>().apply {
                responseClass = String::class.java
                this.url = url
                sync = true
                resolver = StringDataResolver::class.java
            }.execute()?.takeIf(String::isNotEmpty)?.let { encryptedData ->
                val mixKey = "YOUR_KEY_PREFIX" + it.takeLast(9)
                val decryptedData = SubtitleCipher.decrypt(encryptedData, mixKey)

                // An empty body, a null or empty decrypt result, or a parse failure all return
                // null and cache nothing.
                decryptedData?.takeIf(String::isNotEmpty)?.let { text ->
                    val subtitleWrapper = try {
                        SubtitleParser.parse(text)
                    } catch (e: Exception) {
                        // A parse exception is logged and treated as having no subtitle.
                        ErrorLogger.logException(e)
                        null
                    }

                    if (subtitleWrapper != null && isSubtitleValid(subtitleWrapper)) {
                        subtitleWrapper.url = url // 记录有效url
                        subtitleCache[url] = subtitleWrapper
                        subtitleWrapper
                    } else {
                        null
                    }
                }
            }
        }
    }

    private fun isSubtitleValid(subtitleWrapper: LoadSubTitleImpl): Boolean {
        // A subtitle counts only with at least one item and non-null info content.
        return subtitleWrapper.items.isNotEmpty() && (subtitleWrapper.info.content != null)
    }


    override fun onRecycled() {
    }

    override fun onViewHide() {
        // Hiding cancels any resume that a previous pause scheduled.
        resumeOnShow = false
    }


    /** 恢复显示：若之前被暂停过，则在此恢复播放。 */
    override fun onViewResume() {
        super.onViewResume()
        currentHolder?.onHostResume()
        // The flag is consumed here, so a resume scheduled by one pause runs only once.
        if (resumeOnShow) {
            resumeOnShow = false
            resumeCurrent()
        }
    }

    /** 暂停显示：暂停正在播放的视频，并记下恢复时需要继续播放。 */
    override fun onViewPause() {
        // If the player is playing it is paused (isStop false) and a resume is scheduled; after
        // opening a series, a resume is scheduled even if it was already paused. pendingPlay is
        // cleared in both cases.
        currentHolder?.onHostPause()
        val player = this@BookStore157ViewHolder.videoPlayer ?: return
        // 点击进入了播放页，回来后需要恢复
        if (pendingPlay) {
            resumeOnShow = true
        }
        if (!player.isPaused()) {
            pauseCurrent(false)
            resumeOnShow = true
        }
        pendingPlay = false
    }

    override fun onActivate() {
        // Activation state is passed straight to the shared player, which the lazy property builds
        // on first access.
        videoPlayer.setActive(true)
    }

    override fun onPlayRequest() {
        resumeCurrentVideo()
    }

    override fun onDeactivate() {
        videoPlayer.setActive(false)
    }

    override fun onViewAttached(first: Boolean) {
        // Runs a page selection that was deferred while the view was not created, then clears it
        // so it runs only once.
        val action = pendingAction
        if (action != null) {
            action.run()
            pendingAction = null
        }
        ExposeUtils.exposeChildren(binding?.viewPager)

        // The first-time overlay is offered only when the host activity is a BaseActivity.
        if (activityFromView is BaseActivity) {
            VideoWizardOverlay.showIfFirstTime(activityFromView as BaseActivity)
        }
    }

    fun pauseCurrentNow() {
        pauseCurrent(true)
    }

    fun resumeCurrentVideo() {
        if (videoPlayer == null) return
        resumeCurrent()
    }

    /** 把指定位置的子 Holder 设为当前 Holder */
    fun bindHolderForPosition(position: Int) {
        // The holder is found only if its page view is currently bound; otherwise currentHolder
        // becomes null and playPageMedia falls back to its own lookup.
        val targetHolder = findHolderAt(position)
        currentHolder = targetHolder
        targetHolder?.onSelected()
    }

    /** 选中某一页：切换当前 Holder，绑定播放器并触发该页播放 */
    private fun selectPosition(position: Int) {
        // Before the view exists, the selection is stored as a Runnable that replaces any earlier
        // one, so only the latest position is replayed in onViewAttached.
        if (!isViewCreated) {
            pendingAction = Runnable { selectPosition(position) }
            return
        }

        currentHolder?.onUnselected()

        // Pausing happens only on a real page change, e.g. moving from 2 to 3 pauses and stores 3,
        // while re-selecting 3 after new data keeps playing.
        if (currentPosition != position) {
            pauseCurrent()
            currentPosition = position
        }

        bindHolderForPosition(position)
        playPageMedia(position)
        // Preloads the next page; prefetchMedia ignores positions past the end.
        prefetchMedia(position + 1)
        checkItemCount(position)
    }

    private fun resumeCurrent() {
        val currentVideoPlayer = videoPlayer ?: return
        // false resumes the current holder's playback; pauseCurrent passes true to stop or false
        // to just pause.
        currentHolder?.changePlayState(false)
    }

    private fun pauseCurrent(isStop: Boolean = true) {
        val currentVideoPlayer = videoPlayer ?: return
        currentHolder?.changePlayState(isStop)
    }

    private fun onPageAction(position: Int) {
        // The position is not used; any page action resumes the current holder.
        if (videoPlayer == null) return
        resumeCurrent()
    }

    /**
     * Called from initView: it fills the parent, connects the shared playerCore and listens to
     * playback events through a WeakReference so the player does not keep the holder alive.
     */
    fun bindPlayer() {
        val player = videoPlayer ?: return

        player.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        player.setPlayer(playerCore)

        val holder = (WeakReference(this@BookStore157ViewHolder))
        player.setMOnPlayEventChangedListener(
            object : OnPlayEventChangedListener {
                override fun onStopped() {
                    holder.get()?.onPlaybackStopped()
                }
                override fun onLoading() {
                }
                override fun onLoaded() {
                }
                override fun onRenderStart() {
                }
                override fun onStart() {
                }
                override fun onComplete() {
                    // On completion the current child holder is told playback finished.
                    holder.get()?.stopCurrentHolder()
                }
                override fun onSpeedChanged(factor: Float, delayTime: Int, recoverTime: Int) {
                }
                override fun onProgress(params: Bundle?) {
                    params ?: return
                    val index = params.getInt(PlayerEventKeys.KEY_INDEX)
                    val total = params.getInt(PlayerEventKeys.KEY_TOTAL)
                    // Milliseconds are truncated to whole seconds, e.g. 65,400 ms becomes 65.
                    val currentTime = params.getInt(PlayerEventKeys.KEY_CURRENT_TIME) / 1000
                    holder.get()?.onPlaybackProgress(index, total, currentTime)
                }

            },
        )
    }

    private fun onPlaybackProgress(index: Int, total: Int, currentPositionSeconds: Int) {
        // Progress that arrives after the view is gone pauses playback instead of updating the
        // page.
        if (!isViewCreated) {
            pauseCurrent()
            return
        }

        currentHolder?.updateProgress(index, total, currentPositionSeconds)
    }

    private fun onPlaybackStopped() {
    }

    /** 加载并播放指定页的视频（有播放链接时） */
    private fun playPageMedia(position: Int) {
        val loadedBinding = binding ?: return
        val episVO = (adapter?.getItem(position) as SeriesSelection?)?.series?.episVO ?: return
        val episMedia = episVO.episMedia
        if (episMedia.isNullOrEmpty()){
             return
        }
        videoPlayer.setSubTitleDownloadUrl(episVO.subtitles)

        // first is the media for the saved resolution and is required; second is optional and its
        // url may be null.
        val pickResult = ResolutionPicker.chooseMediaForResolution(
            episMedia,
            ResolutionPicker.getSavedResolution(),
        )
        val firstMedia = pickResult.first
        val mediaUrl = firstMedia.mediaUrl
        if (mediaUrl.isNullOrEmpty()) {
            return
        }
        val superMedia = pickResult.second
        val mediaSuperUrl = superMedia?.mediaUrl
        // bindHolderForPosition has just set currentHolder, so normally the player is attached to
        // it here.
        if (hasCurrentHolder()) {
            playMediaUrls(mediaUrl, mediaSuperUrl)
            return
        }

        // ViewPager2 keeps its pages in an inner RecyclerView as child 0; the page is played only
        // if its holder accepts the player.
        val recycler = loadedBinding.viewPager.getChildAt(0) as? RecyclerView

        val player = this.videoPlayer ?: return

        recycler ?: return
        val holder = recycler.findViewHolderForAdapterPosition(position)

        val shouldStart = (holder as? ForYouAdapterViewHolder)?.attachPlayer(player) == true

        if (!shouldStart) return
        player.play(mediaUrl, mediaSuperUrl)
    }

    private fun playMediaUrls(mediaUrl: String?, mediaSuperUrl: String?) {
        if (mediaUrl.isNullOrEmpty()) return

        val player = this.videoPlayer ?: return
        // Unlike the fallback in playPageMedia, playback starts whatever attachPlayer returns.
        currentHolder?.attachPlayer(player)
        player.play(mediaUrl, mediaSuperUrl)
    }

    private fun checkItemCount(position: Int) {
        val currentAdapter = adapter ?: return

        val budgetItemCount = currentAdapter.itemCount


    }

    /** 预加载指定页的视频 */
    private fun prefetchMedia(position: Int) {
        val currentAdapter = adapter ?: return
        // Positions past the end are skipped, e.g. with 5 items, position 5 returns, so the last
        // page preloads nothing.
        if (position > currentAdapter.itemCount - 1) {
            return
        }

        try {
            val media = (currentAdapter.getItem(position) as SeriesSelection?)
                ?.series
                ?.episVO
                ?.episMedia
                ?.takeIf { it.isNotEmpty() }
                ?: return

            // Uses chooseMedia rather than the saved resolution; any exception is logged so
            // preloading cannot break page selection.
            val nextRequest = ResolutionPicker.chooseMedia(media)
            val request = nextRequest.first

            VideoPreloader.setNextRequest(
                request.mediaUrl
            )
        } catch (exception: Exception) {
            ErrorLogger.logException(exception)
        }
    }

    /** 替换列表数据；原来已有数据时重新选中当前页 */
    private fun setSeriesData(series: List<SeriesSelection?>){
        val currentAdapter = adapter ?: return
        val loadedBinding = binding ?: return
        // 设置数据期间先移除翻页回调，避免重复触发
        loadedBinding.viewPager.unregisterOnPageChangeCallback(videoPageChangeCallback)

        // Null when the adapter has no item list, which, like an empty list, skips the
        // re-selection below.
        val wasEmpty = currentAdapter.items?.isEmpty()
        currentAdapter.setDataArray(series)

        if (wasEmpty == false) {
            postSelectCurrentPage()
        }
        loadedBinding.viewPager.registerOnPageChangeCallback(videoPageChangeCallback)
    }

    private fun postSelectCurrentPage() {
        // Posting to the main thread runs the selection after the pager has handled the new data,
        // using its current item or 0.
        ActivityNavigator.postOnMain { selectPosition(binding?.viewPager?.currentItem ?: 0) }
    }

    /** 隐藏加载状态并重新请求数据 */
    fun reloadData() {
        // Binding null hides the failure stub before the new request.
        stubLoader?.bindData(null)
        requestData(true)
    }

    override fun initView(v: View) {
        // 绑定 ViewBinding
        val newBinding = LayoutBookStoreItem157Binding.bind(v)
        val holder = (WeakReference(this@BookStore157ViewHolder))
        // 重试时重新加载
        stubLoader = LoadStatusStub(newBinding.statusStub) { holder.get()?.reloadData() }

        // Adapter callbacks reach the holder only through a WeakReference, so the adapter does not
        // keep it alive.
        val pageHolder = (WeakReference(this@BookStore157ViewHolder))
        adapter = ForYouAdapter(context, object : VideoPageAdapter.OnVideoPageListener {
            override fun onItemClick(vo: ForYouSeriesVo?) {
                vo ?: return
                pageHolder.get()?.openSeries(vo)
            }

            override fun onItemShow(vo: ForYouSeriesVo?) {
                pageHolder.get()?.reportSeries(vo, true)
            }

            override fun onIdle() {
            }

            override fun onPageAction(position: Int, extra: Int) {
                pageHolder.get()?.onPageAction(position)
            }

            override fun pauseVideo() {
                pageHolder.get()?.pauseCurrent(true)
            }

            override fun resumeVideo() {
                pageHolder.get()?.resumeCurrent()
            }

            override fun onContinuePlay() {
                pageHolder.get()?.resumeCurrentVideo()
            }
        })
        newBinding.viewPager.adapter = adapter

        // 竖向翻页，允许手势滑动
        newBinding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        newBinding.viewPager.isUserInputEnabled = true

        // 设置刷新与加载更多回调
        newBinding.refreshLayout.setOnRefreshListener {
            fetchData(getListType(), true, true, false, Response157::class.java)
        }
        newBinding.refreshLayout.setOnLoadMoreListener {
            fetchData(getListType(), true, false, true, Response157::class.java)
        }

        // The binding field is assigned only after the adapter, listeners and player are wired.
        bindPlayer()

        binding = newBinding
    }

    override fun showLoadingView(): Boolean {
        return false
    }

    override fun handlesOwnScroll(): Boolean {
        return true
    }

    /** 加载失败时展示失败状态 */
    override fun onLoadFinished(success: Boolean) {
        // Only failure changes the stub; a successful load leaves it as reloadData set it.
        if (!success) {
            stubLoader?.bindData(LoadStatusStub.STATE_FAILED)
        }
    }

    override fun onDoubleTap() {}

    fun resumeCurrentHolder() {
        resumeCurrent()
    }

    fun stopCurrentHolder() {
        currentHolder?.onPlayComplete()
    }

    fun hasCurrentHolder(): Boolean = currentHolder != null

    /** 获取指定 position 对应的子卡片 ViewHolder（通过 ViewPager 内部 RecyclerView） */
    fun findHolderAt(position: Int): ForYouAdapterViewHolder? {
        // Returns null when listAdapter is empty, or when the page at that position is not
        // currently bound in the pager's RecyclerView.
        if (listAdapter.itemCount <= 0) return null
        val vp = binding?.viewPager
        val rv = vp?.getChildAt(0) as? RecyclerView
        return rv?.findViewHolderForAdapterPosition(position) as? ForYouAdapterViewHolder
    }

    /** 上报剧集的展示或点击 */
    private fun reportSeries(vo: ForYouSeriesVo?, isShow: Boolean) {
        // isShow is true when the adapter reports a shown item and false for a click from
        // openSeries; missing sensorsData is sent as an empty string.
        vo ?: return
        val seriesVO = vo.seriesVO ?: return
        val hostContext = context
        val seriesId = seriesVO.seriesId.toString()
        val pageId = PageIds.FOR_YOU.id
        val params = SensorsParams.Builder().params
        params.sensorsData = seriesVO.sensorsData ?: ""
        SensorsReporter.reportSeries(hostContext, seriesId, pageId, isShow, params)
    }

    /** 点击剧集：有 ndaction 时执行它，否则打开播放页 */
    private fun openSeries(vo: ForYouSeriesVo) {
        val seriesVO = vo.seriesVO ?: return
        val ndaction = seriesVO.ndaction
        // pendingPlay makes the next onViewPause schedule a resume when the user returns.
        pendingPlay = true
        reportSeries(vo, false)
        if (!StringUtils.isEmpty(ndaction)) {
            ActionRouter.execute(getHostActivity(), ndaction, null)
        } else {
            // An episode without episVO launches at index -1, together with the shared player's
            // current position.
            val episIndex = vo.episVO?.episIndex ?: -1
            VideoPlayerActivity.launchAt(activityFromView!!, seriesVO.seriesId, episIndex, videoPlayer.getCurrentPosition())
            ActivityLinkReporter.report(vo.activityLink)
        }
    }

    /*----------------- SubTitle -----------------*/
    private fun downloadSubTitle(episId: String, url: String) {
        // 取消之前的下载任务
        subTitleJob?.cancel()

        // Downloads only when the host is a FragmentActivity, so the job ends with its lifecycle;
        // the player is updated on the main thread only when loading returned a subtitle.
        val activity = activityFromView
        val holderRes = WeakReference(this)

        if (activity is FragmentActivity) {
            subTitleJob = activity.lifecycleScope.launch(Dispatchers.IO) {
                // 执行IO操作
                val loadSubTitleImpl = loadSubtitle(episId, url)

                // 只有在字幕加载成功时才切换到主线程更新UI
                if (loadSubTitleImpl != null) {
                    withContext(Dispatchers.Main) {
                        holderRes.get()?.loadSubtitleToPlayer(loadSubTitleImpl)
                    }
                }
            }
        }
    }

    private fun loadSubtitleToPlayer(subTitle: LoadSubTitleImpl) {
        videoPlayer.setSubtitle(subTitle)
    }
}
