/*
 * Holds the state of a series player page and publishes it through LiveData. handleIntent or
 * selectSeries stores the series id and hands it to VideoRepository. loadData then fetches the
 * series detail and the episode page on the IO dispatcher, turns the episodes into a list of
 * VideoPageData and posts the result to pageState. Episode detail loads share one pending Deferred
 * per episode id through the repository's load cache, whether started by loadEpisDetail or
 * loadEpisDetailSync. Each MutableLiveData is written with postValue from background coroutines
 * and is exposed through a read-only getter.
 */
package com.tormelin.video

import android.content.Intent
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tormelin.netprotocol.data.EpisItem
import com.tormelin.netprotocol.data.ForYouSeriesVo
import com.tormelin.netprotocol.data.SeriesVo
import com.tormelin.netprotocol.response.Response158
import com.tormelin.netprotocol.response.Response170
import com.tormelin.netprotocol.response.Response200192
import com.tormelin.video.data.ActivityItem
import com.tormelin.video.data.BackRecommendVo
import com.tormelin.video.data.BackStepNormalItems
import com.tormelin.video.data.BuyEpisResultWrapper
import com.tormelin.video.data.WatchReportRespVO
import com.tormelin.video.dialog.data.EpisDialogData
import com.tormelin.video.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import video.page.VideoPageData
import videodata.UrlData as SubtitleInfo
import tracking.ErrorLogger

class VideoViewModel : BaseViewModel() {

    /**
     * The series id. It is set only through setVideoId, mirrored into repository.seriesId, and
     * stored as a string in every VideoPageData built here.
     */
    private var videoId: Long = 0L

    fun getVideoId(): Long {
        return videoId
    }

    /**
     * Built on the inherited httpHelper. clearState destroys that helper and clears the
     * repository.
     */
    val repository = VideoRepository(httpHelper)

    /**
     * 页面整体状态
     */
    val pageState = MutableLiveData<PlayerRequestResult?>()

    val pageStateLiveData: LiveData<PlayerRequestResult?>
        get() {
            return pageState
        }

    val episDetail = MutableLiveData<VideoPageData?>()

    fun getEpisDetailLiveData(): LiveData<VideoPageData?> {
        return episDetail
    }

    val subtitle = MutableLiveData<SubtitleInfo?>()

    fun getSubtitleLiveData(): LiveData<SubtitleInfo?> {
        return subtitle
    }

    val episDialog = MutableLiveData<EpisDialogData?>()

    fun getEpisDialogLiveData(): LiveData<EpisDialogData?> {
        return episDialog
    }

    val buyEpisResult = MutableLiveData<BuyEpisResultWrapper?>()

    fun getBuyEpisResultLiveData(): LiveData<BuyEpisResultWrapper?> {
        return buyEpisResult
    }


    val videoPage = MutableLiveData<Response200192?>()

    fun getVideoPageLiveData(): LiveData<Response200192?> {
        return videoPage
    }

    /**
     * 活动浮层信息
     */
    val floatActivity = MutableLiveData<ActivityItem?>()

    fun getFloatActivityLiveData(): LiveData<ActivityItem?> {
        return floatActivity
    }

    /**
     * 视频界面活动浮层信息
     */
    val videoFloatActivity = MutableLiveData<ActivityItem?>()

    fun getVideoFloatActivityLiveData(): LiveData<ActivityItem?> {
        return videoFloatActivity
    }

    /**
     * Read from the repository on every access; no copy is kept here.
     */
    val seriesList: ArrayList<ForYouSeriesVo>?
        get() = repository.forYouSeries

    /**
     * 处理传入的Intent，获取视频上下文参数信息
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val seriesId = intent.getLongExtra(
            VideoPlayerActivity.seriesIdKey,
            0L
        )
        setVideoId(seriesId)
    }

    /**
     * clearState posts null to pageState, and EMPTY is posted right after. LiveData delivers only
     * the last value posted before the main thread runs, so observers may see just EMPTY.
     */
    fun selectSeries(series: SeriesVo) {
        // 清理当前状态
        clearState()

        setVideoId(series.seriesId)
        // 状态置为空
        pageState.postValue(PlayerRequestResult.EMPTY)
    }

    suspend fun getSeriesDetail(): Response158? {
        return repository.loadSeriesDetail()
    }

    suspend fun getEpisodePage(isRefresh: Boolean = false): Response200192? {
        return repository.loadEpisodePage(isRefresh)
    }

    fun onWatchReportResult(result: WatchReportRespVO?) {
    }

    /**
     * Returns null until a positive id is set; otherwise calls the repository on the caller's
     * thread.
     */
    fun getVideoReport(): Response170? {
        if(videoId<=0){
            return null
        }
        return repository.requestSeriesInfo()
    }

    fun isVip(): Boolean {
        // Uses the non-refresh page, and a missing page counts as not VIP.
        val result = repository.loadEpisodePage(false)
        return result?.isVip ?: false
    }

    /**
     * @return 0-> 可播放; 1 -> 不可播放;
     */
    fun getLockFlag(episItem: EpisItem): Int {
        return if (episItem.isLock) 1 else 0
    }

    /**
     * The index is incremented inside the call, so index - 1 is the position just added. Building
     * stops after position maxLockIndex + 1. Example: with maxLockIndex 2 and 6 items, positions 0
     * to 3 are kept. With maxLockIndex -1, only position 0 is kept.
     */
    fun buildEpisList(
        list: List<EpisItem>,
        series: SeriesVo?,
        forYouSeriesVo: ForYouSeriesVo?,
        maxLockIndex: Int
    ): List<VideoPageData> {
        if (list.isEmpty())
            return emptyList()
        val resultList = ArrayList<VideoPageData>()
        var index = 0
        for (item in list) {
            val episDetail = createEpisDetail(
                getLockFlag(item),
                item,
                series,
                forYouSeriesVo,
                index++
            )
            resultList.add(episDetail)
            if (index - 1 > maxLockIndex) {
                break
            }
        }
        return resultList
    }

    /**
     * The flag is isPlayAhead. The list runs up to and includes the first play-ahead item, or
     * covers the whole input if there is none. Example: flags false, false, true, false give 3
     * items, and the last has flag 1.
     */
    fun buildPlayAheadList(
        list: List<EpisItem>,
        series: SeriesVo?,
        forYouSeriesVo: ForYouSeriesVo?,
        maxLockIndex: Int
    ): ArrayList<VideoPageData> {
        val resultList = ArrayList<VideoPageData>()
        for (index in list.indices) {
            val item = list.get(index)
            val episDetail = createEpisDetail(
                if (item.isPlayAhead) 1 else 0, item
                , series, forYouSeriesVo, index
            )
            resultList.add(episDetail)
            // 列表截止到第一个提前播放的剧集
            if (item.isPlayAhead) {
                break
            }
        }
        return resultList
    }

    /**
     * If the param carries an episode VO, a one-item list is posted first so the page can show
     * something before the requests finish. The target index comes from the param when refreshing
     * or jumping; otherwise it is the series' recorded episIndex, or 0. It is then capped at
     * maxLockIndex, which is 0 when the page is null. Example: target 7 with maxLockIndex 4 plays
     * index 4. videoPage is posted even when it is null.
     */
    fun loadData(requestParam: PlayerRequestParam) {
        viewModelScope.launch(Dispatchers.IO) {
            val fastDataVo = requestParam.originData?.episVO
            if (fastDataVo != null) {
                val episItem = EpisItem(
                    fastDataVo.episId,
                    fastDataVo.episNum,
                    fastDataVo.isFree
                )
                val episDetail = VideoPageData(videoId.toString(), 0, episItem)
                episDetail.episVo = fastDataVo
                val initResult = PlayerRequestResult(requestParam = requestParam)
                pageState.postValue(initResult.copy(result = listOf(episDetail)))
            }
            var requestResult = PlayerRequestResult(requestParam = requestParam)
            //获取剧集信息
            val seriesResult = repository.loadSeriesDetail()

            val targetIndex = if (requestParam.isRefresh) requestParam.episIndex
            else if (requestParam.needJumpToIndex) requestParam.episIndex
            else seriesResult?.series?.episVO?.episIndex ?: 0
            requestResult = requestResult.copy(
                episIndex = targetIndex
            )

            //获取可看的剧集列表
            val episodePage = repository.loadEpisodePage(requestParam.isRefresh)
            videoPage.postValue(episodePage)

            val maxLockIndex = episodePage?.maxLockIndex ?: 0
            if (targetIndex > maxLockIndex) {
                requestResult = requestResult.copy(episIndex = maxLockIndex)
            }

            val assembledResult = assemblePlayerRequestResult(
                episodePage,
                seriesResult,
                requestResult
            )
            pageState.postValue(assembledResult)
        }
    }

    /**
     * 组装剧集列表数据
     */
    suspend fun assemblePlayerRequestResult(
        episodePage: Response200192?,
        seriesResult: Response158?,
        requestResult: PlayerRequestResult
    ): PlayerRequestResult {
        if (episodePage == null || seriesResult?.series == null) {
            return requestResult.copy(
                resultCode = PlayerRequestResultCode.NO_DATA
            )
        }
        val series = seriesResult.series
        val maxLockIndex = episodePage.maxLockIndex
        val seriesVo = series!!.seriesVO
        val detailList = episodePage.items
        if (detailList == null || detailList.isEmpty()) {
            return requestResult.copy(
                resultCode = PlayerRequestResultCode.NO_DATA
            )
        }
        var allList = if (episodePage.isVip) {
            buildPlayAheadList(detailList, seriesVo, series, maxLockIndex)
        } else {
            buildEpisList(detailList, seriesVo, series, maxLockIndex)
        }
        checkCurrentDetail(requestResult.episIndex, allList)
        return requestResult.copy(result = allList)
    }

    @WorkerThread
    private suspend fun checkCurrentDetail(index: Int, allList: List<VideoPageData>) {
        try {
            if (index >= allList.size) return
            val detail = allList[index]

            val episVo = detail.episVo
            if (episVo == null || (episVo.isLock != detail.episItem?.isLock)) {
                // 剧集信息缺失或锁定标志不一致时，同步加载详情
                loadEpisDetailSync(detail)
            }
            val episVo2 = detail.episVo
            val episResp = detail.response
            if (episVo2 != null && episVo2.isLock && episResp == null) {
                repository.onEpisodeLoaded(detail)
            }
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }
    }

    /**
     * A null result, a null list or an out-of-range episIndex throws and is only logged. The
     * asynchronous load starts only when the episode has no VO.
     */
    fun loadDetailIfMissing(requestResult: PlayerRequestResult?) {
        try {
            val detail = requestResult!!.result!![requestResult.episIndex]
            // 当前剧集详情不可用时，主动加载详情信息
            if (detail.episVo == null) {
                loadEpisDetail(detail)
            }
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }
    }

    /**
     * The repository id is set before loadBackRecommend launches, so that load sees the new
     * series.
     */
    fun setVideoId(videoId: Long) {
        this.videoId = videoId
        // Every id change also resets the back recommendation, using unsetId.
        repository.seriesId = videoId
        loadBackRecommend(null)
    }

    /**
     * A null item posts nothing, so observers keep the previous activity.
     */
    fun loadFloatActivityData() {
        viewModelScope.launch(Dispatchers.IO) {
            val activityItem = repository.buyActivityItem
            if (activityItem != null) {
                floatActivity.postValue(activityItem)
            }
        }
    }

    fun loadVideoFloatActivityData() {
        viewModelScope.launch(Dispatchers.IO) {
            val backActivityItem = repository.backActivityItem
            if (backActivityItem != null) {
                videoFloatActivity.postValue(backActivityItem)
            }
        }
    }

    /**
     * 剧集详情信息
     */
    fun loadEpisDetail(detail: VideoPageData) {
        // The key is the episode id as text, or null if there is none. A Deferred already cached
        // under the key is awaited instead of starting a second load. Otherwise async starts one
        // and caches it. When the result is missing or its VO is not locked, checkEpisVo runs in a
        // coroutine whose parent is the passed SupervisorJob, so its failure does not cancel this
        // one. Only non-null results are posted. The key is removed after every await.
        viewModelScope.launch(Dispatchers.IO) {
            val key = detail.episItem?.episId?.toString()
            var task = repository.getCachedLoad(key)
            if (task == null) {
                task = async { repository.loadEpisDetail(detail) }
                repository.putLoadCache(key, task)
            }
            var resultData = task.await()
            if (resultData?.episVo == null || resultData.episVo?.isLock != true) {
                // 未锁定时另起协程检查剧集信息
                launch(SupervisorJob() + Dispatchers.IO) {
                    repository.checkEpisVo(detail)
                }
            }
            if (resultData != null) {
                episDetail.postValue(resultData)
            }
            repository.removeLoadCache(key)
        }
    }

    /**
     * 剧集详情信息
     */
    suspend fun loadEpisDetailSync(detail: VideoPageData): VideoPageData? {
        val result = withContext(SupervisorJob() + Dispatchers.IO) {
            val key = detail.episItem?.episId?.toString()
            var task = repository.getCachedLoad(key)
            if (task == null) {
                task = async { repository.loadEpisDetail(detail) }
                repository.putLoadCache(key, task)
            }
            val resultData = task.await()
            repository.removeLoadCache(key)
            return@withContext resultData
        }
        return result
    }

    /**
     * A null or empty url or episId posts nothing and keeps the old subtitle. Otherwise the
     * repository result is posted even when it is null.
     */
    fun loadSubtitle(episId: String?, url: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            if (url.isNullOrEmpty()) return@launch
            if (episId.isNullOrEmpty()) return@launch
            val data = repository.loadCachedUrlData(episId, url)
            subtitle.postValue(data)
        }
    }

    /**
     * The dialog is posted only when the series, its seriesVO and the non-refresh episode page are
     * all present. The current episode is taken from pageData, if given.
     */
    fun onVideoSetClick(pageData: VideoPageData?) {
        viewModelScope.launch(Dispatchers.IO) {
            val episodePage = getEpisodePage()
            val result: Response158? = getSeriesDetail()
            val series = result?.series
            if (result != null && series != null && series.seriesVO != null) {
                if (episodePage == null) return@launch
                val dialogData = EpisDialogData(series.seriesVO, episodePage)
                dialogData.currentEpisItem = pageData?.episItem
                episDialog.postValue(dialogData)
            }
        }
    }

    /**
     * Builds a refresh request for one index; loadData then takes the target index from the param
     * instead of the series record.
     */
    fun loadPageData(episIndex: Int, isSeriesList: Boolean = true) {
        loadData(PlayerRequestParam(true, episIndex, isSeriesList))
    }

    /**
     * Builds maxLockIndex + 1 entries with flag 0 and appends the next episode with flag 1 if one
     * exists. Example: maxLockIndex 2 with 5 items gives positions 0 to 2 plus position 3 flagged.
     * The series episVO attaches only at its own episIndex. The try covers only the append.
     */
    fun refreshSeriesList() {
        viewModelScope.launch(Dispatchers.IO) {
            val series = repository.loadSeriesDetail()
            val seriesVO = series?.series?.seriesVO
            val episodePage = repository.loadEpisodePage(true)
            if (episodePage == null) return@launch
            val maxLockIndex = episodePage.maxLockIndex
            val targetSize = maxLockIndex + 1
            val list = arrayOfNulls<VideoPageData>(targetSize).mapIndexed { index, _ ->
                val episItem = episodePage.items[index]
                val data = VideoPageData(
                    videoId.toString(),
                    0,
                    episItem,
                    seriesVO
                )
                series?.series?.episVO?.apply {
                    if (episIndex == index) {
                        data.episVo = this
                    }
                }
                data
            }.toMutableList()
            try {
                if (targetSize < episodePage.items.size) {
                    val new = episodePage.items[targetSize]
                    list.add(
                        VideoPageData(
                            videoId.toString(),
                            1,
                            new,
                            seriesVO
                        )
                    )
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            pageState.postValue(PlayerRequestResult(requestParam = PlayerRequestParam(isRefresh = true), result = list))
        }

    }

    fun reloadBackRecommend() {
        loadBackRecommend(null)
    }

    /**
     * The id falls back to unsetId when there is no episode VO. The passed SupervisorJob becomes
     * the coroutine's parent in place of the scope's job.
     */
    fun loadBackRecommend(detail: VideoPageData?) {
        val id = detail?.episVo?.episId ?: VideoRepository.unsetId
        viewModelScope.launch(SupervisorJob() + Dispatchers.IO) {
            repository.loadBackRecommend(id)
        }
    }

    /**
     * Nothing happens without an episode VO. A result that already contains this detail is not
     * posted. loadBackRecommend runs at once on the calling thread, without waiting for the
     * purchase coroutine.
     */
    fun buyEpis(detail: VideoPageData?) {
        if (detail?.episVo == null) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.requestBuyEpisList(detail)
            //重复数据发送filter
            if (result?.contains(detail) == true) {
                return@launch
            }
            val wrapper = BuyEpisResultWrapper(detail, result)
            buyEpisResult.postValue(wrapper)
        }
        loadBackRecommend(detail)
    }

    /**
     * Title and seriesVO come from series. episVo is set only when the ForYouSeriesVo's episIndex
     * equals this index, so at most one item in a list gets it.
     */
    fun createEpisDetail(
        unlockFlag: Int, item: EpisItem
        , series: SeriesVo?, forYouSeriesVo: ForYouSeriesVo?, index: Int
    ): VideoPageData {
        val data = VideoPageData(videoId.toString(), unlockFlag, item)
        data.title = series?.seriesName
        data.seriesVO = series
        forYouSeriesVo?.episVO?.apply {
            if (episIndex == index) {
                data.episVo = this
            }
        }
        return data
    }

    /**
     * httpHelper is destroyed first, then every LiveData except videoPage is nulled, then the
     * repository state is cleared.
     */
    fun clearState() {
        httpHelper.destroy()
        videoFloatActivity.postValue(null)
        floatActivity.postValue(null)
        buyEpisResult.postValue(null)
        episDialog.postValue(null)
        subtitle.postValue(null)
        episDetail.postValue(null)
        pageState.postValue(null)
        repository.clearState()
    }

    /**
     * Reads the non-refresh page, the same call isVip uses.
     */
    fun getCachedVideoPage(): Response200192? {
        return repository.loadEpisodePage(false)
    }

    fun getBackRecommend(): BackRecommendVo? {
        return repository.backRecommend
    }

    fun getBackStepNormalItems(): BackStepNormalItems? {
        return repository.backStepNormalItems
    }
}
