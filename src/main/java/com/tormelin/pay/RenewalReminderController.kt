/*
 * Fetches a renewal reminder with protocol 1214 and reports its stage with protocol 1215, running
 * both requests on the IO dispatcher of the caller's scope. requestReminder keeps the latest
 * result in cachedReminder and passes it to the callback on the Main dispatcher. A failed or
 * invalid reply is kept as null. updateReminder and applyReminder both drop the cache when it
 * matches the given response and then send the stage report.
 */
package com.tormelin.pay

import com.tormelin.UrlBuilder
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response_1214
import com.tormelin.netprotocol.response.Response_1215
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import com.tormelin.netprotocol.netreader.NetReader

class RenewalReminderController(
    private val scope: CoroutineScope
) {

    companion object {
        const val REQUEST_ID_REMINDER = 1214
        const val REQUEST_ID_REPORT = 1215
        const val STAGE_KEY = "stage"
    }

    /**
     * Written by IO coroutines and read by callers on other threads, so each write must be visible
     * across threads.
     */
    @Volatile
    private var cachedReminder: Response_1214? = null

    fun requestReminder(callback: ((Response_1214?) -> Unit)? = null) {
        scope.launch(Dispatchers.IO) {
            val response = fetchReminder()
            // Stored even when null, so a failed fetch also empties the cache.
            cachedReminder = response
            withContext(Dispatchers.Main) {
                callback?.let { action ->
                    action(response)
                }
            }
        }
    }

    fun refreshReminder(callback: ((Response_1214?) -> Unit)? = null) {
        cachedReminder = null
        requestReminder(callback)
    }

    fun getCachedReminder(): Response_1214? = cachedReminder

    /**
     * The default is read at call time, so a call with no argument matches the cache by identity
     * and always clears it. It then reports the stage that was cached.
     */
    fun updateReminder(response: Response_1214? = cachedReminder) {
        clearIfUnchanged(response)
        reportFrequency(response)
    }

    fun applyReminder(response: Response_1214? = cachedReminder) {
        clearIfUnchanged(response)
        reportFrequency(response)
    }

    fun clearCache() {
        cachedReminder = null
    }

    fun resetCache() {
        cachedReminder = null
    }

    fun clearIfUnchanged(response: Response_1214?) {
        val target = response?.renewalReminder?.stage
        // For example, a cached stage 2 and a response with stage 2 clear the cache, while a
        // response with stage 3 keeps it. A null response always clears.
        if (response == null || cachedReminder === response || cachedReminder?.renewalReminder?.stage == target) {
            cachedReminder = null
        }
    }

    fun hasValidStage(vo: RenewalReminderDisplayVo?): Boolean {
        return vo != null && vo.stage > 0
    }

    fun isValidReminder(response: Response_1214?): Boolean {
        return response != null &&
            response.resultState == NetReader.RESULT_OK &&
            hasValidStage(response.renewalReminder)
    }

    private fun fetchReminder(): Response_1214? {
        val url = UrlBuilder.buildUrl(REQUEST_ID_REMINDER)
        // Exceptions are logged and give null, and takeIf also turns a reply that fails
        // isValidReminder into null.
        return try {
            val http = HttpHelper()
            http.newBuilder<Response_1214>().apply {
                responseClass = Response_1214::class.java
                protocolId = REQUEST_ID_REMINDER
                this.url = url
                silent = false
                usePost = false
            }.execute() as Response_1214?
        } catch (e: Throwable) {
            ErrorLogger.log(e)
            null
        }?.takeIf { isValidReminder(it) }
    }

    private fun reportFrequency(response: Response_1214?) {
        // Only a positive stage is reported. The reply to the report is discarded, and errors are
        // only logged.
        val stage = response?.renewalReminder?.stage ?: return
        if (stage <= 0) return

        scope.launch(Dispatchers.IO) {
            try {
                val writer = NetWriter()
                writer.append(STAGE_KEY, stage)
                val url = writer.url(REQUEST_ID_REPORT)

                HttpHelper().newBuilder<Response_1215>().apply {
                    responseClass = Response_1215::class.java
                    protocolId = REQUEST_ID_REPORT
                    this.url = url
                    silent = false
                    usePost = false
                }.execute() as Response_1215?
            } catch (t: Throwable) {
                ErrorLogger.log(t)
                null
            }
        }
    }
}
