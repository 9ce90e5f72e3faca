/*
 * Counts the seconds an episode is actually playing while the player activity is resumed, and
 * uploads watch records for a series. start switches episodes: it fires one-time milestone events,
 * reports the outgoing episode if enough was watched, then resets the counter, restarts counting
 * and sends a zero-time record for the new episode. The ticking coroutine and the start, end and
 * reset calls all share watchedSeconds and the current episode.
 */
package com.tormelin.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.tormelin.ApplicationInit
import com.tormelin.HttpHelperFactory
import com.tormelin.extend.HttpHelper
import com.tormelin.frame.kotlin.KotlinUtils
import com.tormelin.netprotocol.data.EpisItem
import com.tormelin.netprotocol.data.SeriesVo
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.BaseResponse
import app.tracking.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class VideoWatchTimeRecord(
    private val activity: VideoPlayerActivity,
    val seriesId: Long,
) {
    
    companion object {
        const val DEBUG = false
    }

    private var watchedSeconds = 0
    private var episodeIndex = 0
    private var totalDuration = 0f
    private var countDownJob: Job? = null
    private var series: SeriesVo? = null
    
    /**
     * 当前视频
     */
    private var episode: EpisItem? = null
    
    /**
     * 成就-解锁达成
     */
    private var unlockedAchievement = false
    
    /**
     * 达成等级
     */
    private var levelAchieved = false

    
    private val recordThreshold = 3
    private val completionRatio = 0.8f

    val httpHelper: HttpHelper by lazy {
        HttpHelperFactory.create(HttpHelper.Companion)
    }

    
    fun start(
        series: SeriesVo?,
        episodeVo: EpisItem?,
        totalDuration: Int,
        episodeIndex: Int,
    ) {
        this.series = series
        // Episode numbers are 1-based here, so index 4 triggers the fifth-episode event.
        checkEpisodeAchievement(episodeIndex + 1)
        // This must run before the episode and counters are replaced, so that it measures the
        // episode being left.
        saveIfObsolete()
        episode = episodeVo
        this.episodeIndex = episodeIndex
        this.totalDuration = totalDuration.toFloat()
        watchedSeconds = 0
        countDownImpl()
        uploadRecord(0)
    }


    private fun saveIfObsolete(isExitAct: Boolean = false) {
        if (totalDuration == 0f || episode == null) return
        countDownJob?.cancel()
        // Unless exiting, it uploads only when more than 80% was watched: 50 of 60 seconds gives
        // 0.83 and uploads, while 48 of 60 gives exactly 0.8 and does not.
        if (watchedSeconds / totalDuration > completionRatio || isExitAct) {
            uploadRecord(watchedSeconds, isExitAct)
            activity.resumePending = true
        }
    }

    /**
     * Each event is sent at most once per instance, because reset never clears the flags.
     */
    private fun checkEpisodeAchievement(episodeNumber: Int) {
        val eventName = when {
            episodeNumber == 5 && !unlockedAchievement -> {
                unlockedAchievement = true
                "UNLOCKED_ACHIEVEMENT"
            }
            episodeNumber == 10 && !levelAchieved -> {
                levelAchieved = true
                "ACHIEVED_LEVEL"
            }
            else -> null
        }
        eventName?.let {
            Analytics.getInstance().logEvent(ApplicationInit.appContext, it, null)
        }
    }

    fun updateDuration(episodeId: Long, duration: Float) {
        // Durations reported for any episode other than the current one are ignored.
        if (episode != null && episodeId == episode?.episId) {
            totalDuration = duration
        }
    }

    /**
     * 结束当前视频播放
     */
    fun endEpisode() {
        saveIfObsolete(false)
        reset()
    }

    fun reset() {
        totalDuration = 0f
        episode = null
        series = null
        watchedSeconds = 0
    }

    fun save() {
        uploadRecord(0)
    }

    /**
     * Reports whatever the watched ratio, using recordType 2.
     */
    fun end() {
        saveIfObsolete(true)
        reset()
        countDownJob?.cancel()
    }

    private fun countDownImpl() {
        // A running job is kept instead of starting a second counter; saveIfObsolete cancels the
        // job on an episode change, but its early return leaves the job running.
        countDownJob?.let {
            if (it.isActive) return
        }

        val refWeakReference = WeakReference(activity)
        countDownJob = activity.lifecycleScope.launch {
            // The block is cancelled when the activity leaves RESUMED and relaunched on resume, so
            // paused time is not counted.
            activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // 每秒检查播放状态
                flow {
                    delay(1000L)
                    while (true) {
                        // 只在播放时计时
                        if (refWeakReference.get()?.isPlayerPlaying() == true) {
                            emit(1)
                        }
                        delay(1000L)
                    }
                }.collect {
                    watchedSeconds++
                }
            }
        }
    }

    /**
     * @param isExitAct 是否退出 activity上报，默认否
     */
    private fun uploadRecord(watchTime: Int, isExitAct: Boolean = false) {
        val scope = KotlinUtils.scopeFor(
            if (isExitAct) null
            else activity
        )
        // The episode is captured before the coroutine starts, so a reset right after this call
        // does not change what is sent.
        val episodeVo = episode ?: return
        val id = seriesId
        scope.launch(Dispatchers.IO) {
            val writer = NetWriter().apply {
                append("seriesId", id)
                append("episId", episodeVo.episId)
                append("episNum", episodeVo.episNum)
                append("watchStamp", watchTime)
                // 2 marks a record sent on exit, 1 a regular one.
                append("recordType", if (isExitAct) 2 else 1)
            }
            com.tormelin.HttpHelperFactory.createBuilder(HttpHelper.Companion)
                .responseClass(BaseResponse::class.java)
                .protocolId(171)
                .setParams(writer)
                .execute()
        }
    }

}
