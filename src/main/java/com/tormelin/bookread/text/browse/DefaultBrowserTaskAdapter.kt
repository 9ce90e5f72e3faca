/*
 * Turns browse-task results into tracking events and subclass callbacks. A successful result for
 * special-type data is first confirmed with the server by polling protocol 5309 on a background
 * coroutine, then reported on the main thread. Other results go straight to notifyResult.
 * notifyResult always records the event with the current readSource before calling the abstract
 * onResultChanged.
 */
package com.tormelin.bookread.text.browse

import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import com.tormelin.HttpHelperFactory
import com.tormelin.bookread.text.readfile.ChapterFileHelper
import com.tormelin.extend.HttpHelper
import com.tormelin.frame.kotlin.KotlinUtils
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response_5309
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tracking.TrackingHelper

abstract class DefaultBrowserTaskAdapter(activity: FragmentActivity) :
    BrowsePageTaskFragment.TaskListener {
    /**
     * Held weakly; once the activity is collected, the scope lookup, tracking and default source
     * all receive null.
     */
    private val activityRef = WeakReference(activity)
    private var readSource: TrackingHelper.ChapterSource? = null

    override fun onResult(success: Boolean, data: BrowseTaskData?) {
        if (success && data != null && data.isSpecialType) {
            checkH5Callback(data)
        } else {
            notifyResult(success, data)
        }
    }

    private fun checkH5Callback(data: BrowseTaskData?) {
        val helper = HttpHelperFactory.create(HttpHelper.Companion)

        KotlinUtils.getScope(activityRef.get()).launch(Dispatchers.Default) {
            // Starting at 3 with the >= 0 test allows four requests. Failures move it 3→2→1→0→-1,
            // with a 2000 ms delay after each of the first three, so a total failure waits 6 s
            // plus up to a 3 s timeout per request.
            var tryTimes = 3
            var success = false
            while (!success && tryTimes >= 0) {
                val response = requestTaskResponse(helper, data?.fireFlyTaskInfo)
                // Success needs a response whose hasReward is true; a null response counts as a
                // failed attempt.
                if (response != null && response.hasReward) {
                    success = true
                    withContext(Dispatchers.Main) {
                        notifyResult(true, data)
                    }
                } else {
                    tryTimes--
                    if (tryTimes >= 0) {
                        delay(2000L)
                    }
                }
            }

            // Reached only after every attempt failed, so the listener is told false once.
            if (!success) {
                withContext(Dispatchers.Main) {
                    notifyResult(false, data)
                }
            }
        }
    }

    @WorkerThread
    private fun requestTaskResponse(helper: HttpHelper, fireFlyTaskInfo: String?): Response_5309? {
        val internet = NetWriter()
        // A null task info is sent as an empty string.
        internet.append("FireFlyTaskInfo", fireFlyTaskInfo ?: "")
        // The shared helper is reset before each build because the retry loop reuses it across
        // attempts.
        helper.reset()
        val builder = helper.newBuilder<Response_5309>()
        builder.responseClass = Response_5309::class.java
        builder.protocolId = 5309
        val request = builder.params(internet)
        // The request is synchronous and uncached with a 3000 ms timeout, which is why it must run
        // off the main thread.
        request.sync = true
        request.noCache = true
        return request.timeout(3000L).execute() as Response_5309?
    }

    fun notifyResult(success: Boolean, data: BrowseTaskData?) {
        saveRecord(data, success)
        onResultChanged(success, data)
    }

    abstract fun onResultChanged(success: Boolean, data: BrowseTaskData?)

    fun notifySuccess(data: BrowseTaskData?) {
        notifyResult(true, data)
    }

    fun saveRecord(data: BrowseTaskData?, success: Boolean) {
        TrackingHelper.sendH5BackToApp(
            activityRef.get(),
            data?.taskIdText,
            data?.sensorsData,
            readSource,
            success
        )
    }

    fun getReadSource(): TrackingHelper.ChapterSource? {
        return readSource
    }

    fun setReadSource(sourceType: TrackingHelper.ChapterSource?) {
        this.readSource = sourceType
    }

    fun getDefaultSource(): TrackingHelper.ChapterSource? {
        return ChapterFileHelper.getDefaultSource(activityRef.get());
    }

    /**
     * Writes the same field as setReadSource; getDefaultSource only reads from ChapterFileHelper
     * and stores nothing.
     */
    fun setDefaultSource(sourceType: TrackingHelper.ChapterSource?) {
        this.readSource = sourceType
    }
}
