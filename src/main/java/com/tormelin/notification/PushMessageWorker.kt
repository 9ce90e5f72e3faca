/*
 * Moves a push message onto WorkManager and shows it from there. enqueue copies title, text and
 * content into the request's input Data. doWork rebuilds a MessagePayload from those three strings
 * and passes it to PushNotifier.
 */
package com.tormelin.notification

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import push.MessagePayload

class PushMessageWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val TITLE_KEY = "title"
        const val TEXT_KEY = "text"
        const val CONTENT_KEY = "content"

        /**
         * Schedules a one-time request with no constraints; null fields come back as empty strings
         * in doWork.
         */
        fun enqueue(context: Context, message: MessagePayload) {
            val data = Data.Builder()
                .putString(TITLE_KEY, message.title)
                .putString(TEXT_KEY, message.text)
                .putString(CONTENT_KEY, message.content)
                .build()

            val request = OneTimeWorkRequest.Builder(PushMessageWorker::class.java)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context).enqueue(request)
        }
    }

    override suspend fun doWork(): Result {
        val title = inputData.getString(TITLE_KEY) ?: ""
        val text = inputData.getString(TEXT_KEY) ?: ""
        val content = inputData.getString(CONTENT_KEY) ?: ""

        // Any exception while showing the notification asks WorkManager to run the work again
        // later instead of failing it.
        return try {
            val payload = MessagePayload().apply {
                this.title = title
                this.text = text
                this.content = content
            }
            PushNotifier.showNotification(payload)
            Result.success()
        } catch (e: Exception) {
            // 出现异常时返回 retry，WorkManager 会按退避策略重试
            Result.retry()
        }
    }
}
