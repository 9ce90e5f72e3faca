/*
 * Keeps a locally cached tab-recommendation response (protocol 160) up to date and copies selected
 * fields of it into the "CIRCLE" preference store, then notifies the listener on the main thread
 * when the stored values are rewritten. checkDataValid is throttled to one run per ten seconds and
 * cancels the previous run's job. Each run waits briefly for a user session and reads the cache
 * file. It fetches over HTTP when the file is stale or its tab timestamp has expired. Finally it
 * compares the response's JSON with the stored copy to decide whether to rewrite href, image,
 * sensors data and end time.
 */
package com.tormelin.changdutab

import android.content.ContentValues
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.tormelin.AppSettings
import com.tormelin.ExpiryChecker
import com.tormelin.HttpHelperFactory
import com.tormelin.UrlBuilder
import com.tormelin.bookread.text.CacheBuilders
import com.tormelin.common.data.DataCacheUtil
import com.tormelin.extend.HttpCacheHelper
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.response.TabRecommendResponse
import account.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.PreferenceManager
import java.io.File

class ChangduActivityTab(
    private val lifecycleOwner: LifecycleOwner,
    private val tabInfoListener: TabInfoListener
)
{
    interface TabInfoListener{
        fun onTabInfoUpdated()
    }

    companion object {
        //活动icon相关信息
        const val TAB_INFO_KEY = "changdu_tab_info"
        const val TAB_IMG_INFO_KEY = "changdu_tab_img_info"
        const val TAB_ACTION_INFO_KEY = "changdu_tab_action_info"
        const val TAB_SA_DATA_INFO_KEY = "changdu_tab_sa_data_info"
        const val TAB_ACT_END_TIME_INFO_KEY = "changdu_tab_act_end_time_info"
    }

    /**
     * Wall-clock milliseconds of the last call that passed the throttle; starting at 0 lets the
     * first call always through.
     */
    var lastCheckTime = 0L
    var checkJob:Job? = null
    val checkIntervalSeconds = 10

    fun checkDataValid() {
        // With a previous accepted call at time T, a call at T+9999 ms returns here and one at
        // T+10000 ms proceeds.
        if (System.currentTimeMillis() - lastCheckTime < checkIntervalSeconds * 1000) {
            return
        }
        lastCheckTime = System.currentTimeMillis()

        // Cancelling the earlier job before launching means an older run still suspended here
        // stops at its next suspension point.
        checkJob?.cancel()
        checkJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            //延迟取userId，最多等待5次，每次500ms
            val userInfo = lifecycleOwner.lifecycleScope.async {
                // Polls the session up to five times with 500 ms pauses, about 2.5 s in all; a
                // null result ends the run without touching preferences.
                repeat(5) {
                    val userInfo = UserSession.current
                    if (userInfo != null) {
                        return@async userInfo
                    }
                    delay(500)
                }
                return@async null
            }.await()
            if (userInfo == null) {
                return@launch
            }
            val protocolUrl = UrlBuilder.buildUrl(160)
            val param = ContentValues().apply {
                put("land_id", AppSettings.langId)
                put("user_id",  userInfo.userId)
            }

            // The same path serves as the read location below and as the HTTP builder's cachePath,
            // so a fetch refreshes the file the next check reads.
            val tabInfo = DataCacheUtil.getNdDataPath(
                160, null, param, TabRecommendResponse::class.java
            )
            val file = File(tabInfo)
            var hasData = false

            var pushTabData: TabRecommendResponse? = null
            if (file.exists() && file.isFile) {
                val cacheBuilder =
                    CacheBuilders.create(
                        HttpCacheHelper.Companion,
                        TabRecommendResponse::class.java
                    )
                cacheBuilder.useCache = true
                cacheBuilder.cacheFile = tabInfo
                pushTabData = cacheBuilder.fetch()
                val lastModifiedTime = file.lastModified()
                // 如果本地数据已过期，则重新拉取
                val isDateChange = pushTabData != null &&
                        lastModifiedTime.plus(pushTabData.nextUpdateTimeSpan * 1000L) > System.currentTimeMillis()
                // A response without tabInfo counts as valid here, so only staleness forces a
                // refetch in that case.
                hasData =
                    isDateChange && (pushTabData?.tabInfo?.let { ExpiryChecker.isNotExpired(it.utcDateTimeStamp) } ?: true)
            }

            //没有数据或者数据集合已超过nextUpdateTimeSpan时，则重新拉取数据
            if (!hasData) {
                val builder =
                    HttpHelperFactory.createBuilder(
                        HttpHelper.Companion
                    )
                builder.responseClass = TabRecommendResponse::class.java
                builder.useCache = true
                builder.protocolId = 160
                builder.url = protocolUrl
                builder.cachePath = tabInfo
                builder.cacheable = true
                // A null result leaves pushTabData null, which serializes to an empty string
                // below.
                pushTabData = builder.execute() as TabRecommendResponse?
            }

            val liveKv = PreferenceManager.get("CIRCLE")
            val oldTabData = liveKv.getString(TAB_INFO_KEY, "")
            // A serialization failure falls back to the empty string, the same value stored when
            // there is no response.
            val newData = if (pushTabData != null) {
                try {
                    JSON.toJSONString(pushTabData)
                } catch (e: Throwable) {
                    ""
                }
            } else {
                ""
            }

            //放缓存,如果本地缓存数据跟接口数据一样，则不需要重新刷新
            val infoSame = newData.equals(oldTabData, true)
            // A missing end-time key forces a write on the first run even when both the new and
            // the stored strings are empty.
            val hasActTime = liveKv.contains(TAB_ACT_END_TIME_INFO_KEY)
            if (!infoSame || !hasActTime) {
                liveKv.putString(TAB_INFO_KEY, newData)
                // A response with isShow false is treated like no tab, so href, image and sensors
                // data are stored as empty strings.
                val tabInfo = pushTabData?.takeIf { it.isShow }?.tabInfo
                liveKv.putString(TAB_ACTION_INFO_KEY, if (tabInfo != null) tabInfo.href else "")
                liveKv.putString(TAB_IMG_INFO_KEY, if (tabInfo != null) tabInfo.img else "")
                liveKv.putString(TAB_SA_DATA_INFO_KEY, if (tabInfo != null) tabInfo.sensorsData else "")
                // Without a tab, the end time is set to the current time in seconds.
                liveKv.putLong(
                    TAB_ACT_END_TIME_INFO_KEY,
                    if (tabInfo != null) tabInfo.utcDateTimeStamp else (System.currentTimeMillis() / 1000)
                )

                // The listener is only called after preferences were rewritten, and always on the
                // main thread.
                withContext(Dispatchers.Main) {
                    tabInfoListener.onTabInfoUpdated()
                }
            }
        }
    }
}
