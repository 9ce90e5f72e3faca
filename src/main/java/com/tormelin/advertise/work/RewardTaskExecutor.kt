package com.tormelin.advertise.work

import android.app.Activity
import android.os.Message
import androidx.fragment.app.FragmentActivity
import com.tormelin.advertise.AdError
import com.tormelin.advertise.AdInfo
import com.tormelin.advertise.AdvertiseActionHandler
import com.tormelin.bookread.text.advertise.AdManager.AdEvent
import com.tormelin.bookread.text.advertise.WatchAdFreezeCountdown
import com.tormelin.bookread.text.advertise.UnlockPopInfo
import com.tormelin.bookread.text.browse.HalfBrowserTaskAdapter
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.extend.HttpHelper
import com.tormelin.extend.ResponseCallback
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.BaseResponse
import com.tormelin.netprotocol.response.Response_1037
import com.tormelin.welfare.dialog.BrowseThirdPageTipDialog
import com.tormelin.zone.ndaction.NdActionHandler
import resource.NdActionExecutor

/**
 * Runs the reward ad of an unlock offer for a chapter: the offer's link shows the ad; when it was
 * watched to the end the task hears the reward and the freeze before the next ad starts; when the
 * back end has granted it (message 9088), the reward answer of the chapter (1037) is asked for and
 * handed to the task. One task runs at a time; cancel drops the running one. An offer of a page to
 * browse runs as a browse task instead (submit).
 */
class RewardTaskExecutor(val activity: Activity, val info: UnlockPopInfo, val chapterInfo: BookChapterInfo?) {
    private var running: RewardTask? = null
    private var helper: HttpHelper? = null
    private var requested: RewardTask? = null

    fun execute(task: RewardTask) {
        cancel()
        running = task
        val link = info.actionUrl
        if (link.isNullOrEmpty()
            || NdActionExecutor.executeNdAction(activity, null, link, RewardHandler(task)) == NdActionHandler.RESULT_NO_ACTION
        ) {
            finish(task)?.onFail()
        }
    }

    /**
     * Runs the offer for the callback: its ad, or, for a page to browse (info.browseTask), its tip
     * and page, whose reward answer (1037) the callback hears.
     */
    fun submit(callback: RewardCallback<BaseResponse>) {
        val browse = info.browseTask
        if (browse == null || activity !is FragmentActivity) {
            execute(RewardTask(activity, callback))
            return
        }
        BrowseThirdPageTipDialog.show(activity, browse, object : HalfBrowserTaskAdapter(activity) {
            override fun showUnlockPops(response: Response_1037?) {
                if (response == null) callback.onFail() else callback.onResponse(response)
            }

            override fun onFailure(activity: FragmentActivity?) = callback.onFail()
        })
    }

    /** The running task's ad was watched to its end: its reward answer is asked for, once. */
    fun execute() {
        running?.let { requestReward(it) }
    }

    fun cancel() {
        running?.cancel()
        running = null
        helper?.destroy()
        helper = null
    }

    /** The task's callback while it is still the running one. */
    private fun callbackOf(task: RewardTask): RewardCallback<BaseResponse>? {
        return if (task === running && !task.isCancelled) task.callback else null
    }

    private fun finish(task: RewardTask): RewardCallback<BaseResponse>? {
        val callback = callbackOf(task)
        if (task === running) running = null
        return callback
    }

    private fun requestReward(task: RewardTask) {
        callbackOf(task) ?: return
        if (task === requested) return
        requested = task
        val writer = NetWriter()
        writer.append("bookId", chapterInfo?.bookId)
        writer.append("chapterId", chapterInfo?.chapterId)
        val http = HttpHelper()
        helper = http
        val builder = http.newBuilder<Response_1037>()
        builder.responseClass = Response_1037::class.java
        builder.protocolCode = 1037
        builder.setNetWriter(writer)
        builder.callback = object : ResponseCallback<Response_1037>() {
            override fun onPulled(response: Response_1037?) {
                val callback = finish(task) ?: return
                if (response == null) callback.onFail() else callback.onResponse(response)
            }

            override fun onError(errorCode: Int, ex: Throwable?) {
                finish(task)?.onFail()
            }
        }
        builder.execute()
    }

    private inner class RewardHandler(val task: RewardTask) : AdvertiseActionHandler() {
        override fun onAdReward(adInfo: AdInfo) {
            val callback = callbackOf(task) ?: return
            WatchAdFreezeCountdown.startFreeze()
            // Type 1: an ad watched to the end.
            callback.onRewardGranted(AdEvent(1))
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == REWARD_GRANTED) requestReward(task)
        }

        override fun onAdError(adError: AdError) {
            finish(task)?.onFail()
        }

        override fun onExecuteFail(error: Throwable?) {
            finish(task)?.onFail()
        }
    }

    companion object {
        /** The message an ad action sends once the back end granted the reward. */
        const val REWARD_GRANTED = 9088
    }
}
