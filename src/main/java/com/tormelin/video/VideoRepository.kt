/*
 * Fetches and caches the data behind a video series page: series detail, the episode list,
 * single-episode detail, unlocking, and encrypted play data per URL, all scoped to the current
 * seriesId. Network calls use builders from HttpHelperFactory with sync set, and execute's result
 * is cast straight to the response type, so the non-suspend loaders block their caller. Successful
 * series and episode-list responses are kept in fields and reused until clearState resets them.
 * In-flight page loads are tracked in loadCache as Deferreds under caller-supplied keys, and the
 * buy flow chains unlock, a forced list reload and an episode-detail request.
 */
package com.tormelin.video

import androidx.annotation.WorkerThread
import com.tormelin.HttpHelperFactory
import com.tormelin.extend.HttpHelper
import com.tormelin.extend.data.StringDataResolver
import com.tormelin.netprotocol.data.ForYouSeriesVo
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response158
import com.tormelin.netprotocol.response.Response159
import com.tormelin.netprotocol.response.Response170
import com.tormelin.netprotocol.response.Response200191
import com.tormelin.netprotocol.response.Response200192
import com.tormelin.video.data.ActivityItem
import com.tormelin.video.data.BackRecommendVo
import com.tormelin.video.data.BackStepNormalItems
import com.tormelin.video.data.SeriesKrLevelVO
import video.page.VideoPageData
import videodata.DataCipher
import videodata.DataParser
import videodata.UrlData
import tracking.ErrorLogger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ConcurrentSkipListMap

/**
 * seriesId should be set before any protocol request, since each of them sends it as a parameter.
 */
class VideoRepository(val httpHelper: HttpHelper) {
    companion object {
        /**
         * Sentinel that backRecommendId starts from, meaning no episode id has been recorded yet.
         */
        var unsetId = -1L
    }

    var seriesId = 0L
    private var backRecommendId = unsetId
    /**
     * Lets repeat callers await the same in-flight page load under one key; clearState cancels and
     * drops every entry.
     */
    private val loadCache: ConcurrentSkipListMap<String, Deferred<VideoPageData?>> = ConcurrentSkipListMap()

    /**
     * Keyed by URL and capped at five entries, so the least recently read URL is evicted first.
     */
    private val urlCache = LimitedSizeMap<String, UrlData>(5)

    private var seriesResp: Response158? = null
    private var episodePageResp: Response200192? = null

    var buyActivityItem: ActivityItem? = null
        private set
    var backActivityItem: ActivityItem? = null
        private set
    var backRecommend: BackRecommendVo? = null
    var forYouSeries: ArrayList<ForYouSeriesVo>? = null
    var backStepNormalItems: BackStepNormalItems? = null
    private var seriesKrLevel: SeriesKrLevelVO? = null

    /**
     * Paired with pageNo 1 so a single request asks for the whole episode list at once.
     */
    private val pageSize = 999999999

    class LimitedSizeMap<K, V>(
        private val limit: Int
    ) : LinkedHashMap<K, V>(limit, 0.75f, true) {
        /**
         * Runs after each put: with a limit of five, adding a sixth URL returns true and removes
         * the eldest, so size stays at five.
         */
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
            return size > limit
        }
    }

    suspend fun putLoadCache(
        cacheKey: String?,
        req: Deferred<VideoPageData?>
    ) = withContext(Dispatchers.Main) {
        // A null key stores nothing, so that load is never shared with other callers.
        if (cacheKey != null) {
            loadCache[cacheKey] = req
        }
    }

    suspend fun removeLoadCache(cacheKey: String?) = withContext(Dispatchers.Main) {
        if (cacheKey != null) {
            loadCache.remove(cacheKey)
        }
    }

    private suspend fun requestBackRecommend(
        episId: Long
    ) {
        val old = backRecommendId
        // Returns early only when the same id is asked again and a recommendation is already held;
        // otherwise it just records the id on Main.
        if (episId == old && backRecommend != null) return
        withContext(Dispatchers.Main) {
            backRecommendId = episId
        }
    }

    public fun onCleared() {
    }

    fun checkEpisVo(data: VideoPageData){
        data.episVo ?: return
    }

    fun loadEpisodePage(refresh: Boolean): Response200192? {
        val old = episodePageResp
        // Returns the stored list unless refresh is true or nothing is stored yet.
        if (!refresh && old != null) return old

        val writer = NetWriter()
        writer.append("seriesId", seriesId)
        writer.append("pageNo", 1)
        writer.append("pageSize", pageSize)
        return (HttpHelperFactory.createBuilder(HttpHelper.Companion).apply {
            responseClass = Response200192::class.java
            protocolId = 200192
        }.setParams(writer).apply {
            sync = true
        }.execute() as Response200192?)
           ?.apply {
               // Only success replaces the stored list, so a failed refresh is returned to the
               // caller while the earlier list stays cached.
               if(isSuccess){
                   episodePageResp = this
               }
           }
    }

    fun loadSeriesDetail(): Response158? {
        val old = seriesResp
        // There is no refresh flag: a stored success is returned until clearState, while failures
        // are returned but never stored, so the next call retries.
        if (old != null) return old

        val writer = NetWriter()
        writer.append("seriesId", seriesId)
        return (HttpHelperFactory.createBuilder(HttpHelper.Companion).apply {
            responseClass = Response158::class.java
            protocolId = 158
        }.setParams(writer).apply {
            sync = true
        }.execute() as Response158?)
            ?.apply {
                if(isSuccess){
                    this@VideoRepository.seriesResp = this
                }
            }
    }

    /** 解锁剧集 */
    @WorkerThread
    fun requestUnlockEpis(
        data: VideoPageData,
        adUnlock: Boolean = false
    ) {
        // Without episVo nothing is sent and data.response keeps its old value.
        val episVo = data.episVo ?: return
        val writer = NetWriter()
        writer.append("seriesId", seriesId)
        writer.append("episId", episVo.episId)
        // 1 marks an ad unlock, 0 any other unlock.
        writer.append("unlockType", if (adUnlock) 1 else 0)
        // A null or failed response becomes VideoPageData.cachedResponse, so this never stores
        // null.
        data.response = HttpHelperFactory.createBuilder(HttpHelper.Companion)
            .apply {
                responseClass = Response200191::class.java
                protocolId = 200191
            }
            .setParams(writer)
            .apply {
                sync = true
            }
            .execute().let { it as Response200191? }
            ?.takeIf { it.isSuccess }
            ?: VideoPageData.cachedResponse
    }

    fun onEpisodeLoaded(data: VideoPageData){
    }

    /** 请求之后返回 下一集的副本列表 */
    suspend fun requestBuyEpisList(data: VideoPageData): ArrayList<VideoPageData>? {
        return requestBuyEpis(data)
    }

    /* 当前集 解锁获取，返回多集（ep.1 +ep.2） */
    private suspend fun requestBuyEpis(data: VideoPageData): ArrayList<VideoPageData> {
        // Every early exit below returns this list holding just the input data.
        val result = arrayListOf(data)

        val episVo = data.episVo ?: return result
        data.episItem ?: return result
        val curIndex = episVo.episId
        val seriesIdStr = seriesId.toString()
        // The unlock goes first so the forced reload that follows reflects it.
        requestUnlockEpis(data, true)
        loadEpisodePage(true)

        // Reads the stored field rather than the reload's return value, so a failed reload falls
        // back to the previously stored list.
        val aList = episodePageResp?.items ?: return result
        val indexItem = aList.firstOrNull {
            it.episId == curIndex
        } ?: return result
        // 需要更新isLock，情况
        indexItem.isLock = false
        val oldPosition = aList.indexOf(indexItem)
        // Removing and reinserting at the same index keeps the list order unchanged.
        if (aList.remove(indexItem)) {
            aList.add(oldPosition, indexItem)
        }

        val m200191 = requestEpisDetailResp(curIndex, data)
        // If episode detail fails, the caller still gets only the original data.
        if (m200191 == null || !m200191.isSuccess) {
            return result
        }
        val newItem = data.copy(
            type = 0,
            episItem = indexItem
        )
        newItem.episVo = m200191.episVo
        // 拆分成多集的数据(复制一份的结果)
        val nextIndexItem = aList.firstOrNull {
            // For example, a current episIndex of 3 looks for the item with episIndex 4.
            it.episIndex == indexItem.episIndex + 1
        }
        // With no next item, only the refreshed current episode is returned.
        if (nextIndexItem == null) {
            result.clear()
            result.add(newItem)
        } else {
            result.clear()
            result.add(newItem)
            result.add(
                VideoPageData(seriesIdStr, 1, nextIndexItem, data.seriesVO)
            )
        }
        return result
    }

    fun isValidCache(cache: UrlData): Boolean {
        // Both conditions must hold before parsed URL data is accepted and cached.
        return cache.items.isNotEmpty() && cache.info.content != null
    }

    fun clearState() {
        backRecommendId = 0
        seriesResp = null
        episodePageResp = null
        buyActivityItem = null
        backActivityItem = null
        backRecommend = null
        forYouSeries = null
        backStepNormalItems = null
        seriesKrLevel = null
        // Pending loads are cancelled before the map is emptied, so none keep running once
        // untracked.
        loadCache.values.forEach { it.cancel() }
        loadCache.clear()
    }

    suspend fun getCachedLoad(cacheKey: String?) = cacheKey?.let {
        loadCache[it]
    }

    fun backActivity(): ActivityItem? {
        return backActivityItem
    }

    suspend fun loadEpisDetail(data: VideoPageData): VideoPageData? {
        val episId = data.episItem?.episId ?: 0L
        // A missing episItem and an episId of 0 are treated alike: reported, then null.
        if (episId == 0L) {
            ErrorLogger.report(IllegalArgumentException("loadEpisDetail  episIdStr is null"))
            return null
        }
        val response = requestEpisDetailResp(episId, data)
        // A failed or null response leaves episVo null, yet data is still returned.
        data.episVo = response?.episVo
        onEpisodeLoaded(data)
        return data
    }

    private suspend fun requestEpisDetailResp(
        id: Long,
        data: VideoPageData
    ) = requestEpisDetail(id)

    private suspend fun requestEpisDetail(
        id: Long
    ): Response159? {
        val writer = NetWriter()
        writer.append("seriesId", seriesId)
        writer.append("episId", id)
        return HttpHelperFactory.createBuilder(HttpHelper.Companion).apply {
            responseClass = Response159::class.java
            protocolId = 159
        }.setParams(writer).apply {
            sync = true
        }.execute() as Response159?
    }

    /**
     * 加载缓存的URL数据
     */
    fun loadCachedUrlData(cacheKey: String?, url: String): UrlData? {
        // A cached URL is served without any network call, even when cacheKey is null or short.
        if (url.isNotEmpty() && urlCache.containsKey(url)) {
            return urlCache[url]
        }
        // At least 9 characters are needed because the first 9 go into the decryption key.
        if (cacheKey.isNullOrEmpty() || cacheKey.length < 9 || url.isEmpty()) {
            return null
        }

        val key = cacheKey.substring(0, 9)
        return httpHelper.newBuilder<String>().run {
            responseClass = String::class.java
            this.url = url
            sync = true
            dataResolverClass = StringDataResolver::class.java
            execute() as String?
        }?.takeIf {
            it.isNotEmpty()
        }?.let { url ->
            val cacheKey = "PLACEHOLDER_KEY_PREFIX${key}"
            // The key is a fixed prefix plus the 9-character slice: a 12-character cacheKey
            // contributes only its first 9.
            val video = DataCipher.decrypt(url, cacheKey)
            if (video.isNullOrEmpty()) {
                return null
            }
            // The return inside this let exits the whole function, so a parse error yields null
            // after being reported.
            try {
                DataParser.parse(video)
            } catch (e: Exception) {
                ErrorLogger.report(e)
                return null
            }
        }?.takeIf {
            // Parsed data without items or content is not cached and will be fetched again next
            // time.
            isValidCache(it)
        }?.apply {
            // Here url is the function parameter, so the entry is stamped and stored under the
            // requested URL.
            this.url = url
            urlCache[url] = this
        }
    }

    /** 相关推荐 */
    suspend fun loadBackRecommend(seriesId: Long) {
        requestBackRecommend(seriesId)
    }

    fun requestSeriesInfo(): Response170? {
        // Unlike loadSeriesDetail nothing is cached: each call blocks for a fresh response,
        // returned whether or not it succeeded.
        val writer = NetWriter()
        writer.append("seriesId", seriesId)
        val response = HttpHelperFactory.createBuilder(HttpHelper.Companion)
            .apply {
                responseClass = Response170::class.java
                protocolId = 170
            }
            .setParams(writer)
            .apply {
                sync = true
            }
            .execute() as Response170?
        return response
    }
}
