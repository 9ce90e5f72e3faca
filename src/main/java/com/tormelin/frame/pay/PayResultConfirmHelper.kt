/*
 * Confirms a payment with the server by polling an order-state request, then reports the outcome
 * through a listener. requestPayResult uses the result's cached response and retry count to decide
 * whether a network check is needed, and caps the number of tries at five. When a check is needed,
 * it can show a loading indicator and starts polling on the IO dispatcher. requestPayConfirm
 * writes each response and the raised retry count back into the shared PayResult, so later calls
 * see the tries already used. On that path the listener runs on the main dispatcher.
 */
package com.tormelin.frame.pay

import android.app.Activity
import textutil.StringUtils
import com.tormelin.extend.HttpHelper
import com.tormelin.frame.kotlin.KotlinUtils
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response200185
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import logutil.ErrorLogger
import uiresource.LoadingIndicator
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.CancellationException
import com.tormelin.netprotocol.netreader.NetReader

object PayResultConfirmHelper {

    interface PayConfirmResultListener {
        fun onResult(response: Response200185?)
    }

    /**
     * A response with RESULT_OK but isSuc false still counts as a failure.
     */
    fun isPaySuccess(response: Response200185?): Boolean {
        return response != null && response.resultState == NetReader.RESULT_OK && response.isSuc
    }

    // Polls the server for the order state, waiting a second before each try.
    private suspend fun requestPayConfirm(
        result: PayNotifier.PayResult, tryTimes: Int
    ): Response200185? {
        // Starts from the cached response, so if no try completes the caller still gets the last
        // known answer.
        var response: Response200185? = result.response
        try {
            val writer = NetWriter()
            val para = HashMap<String, Any?>()
            // An id that StringUtils.isEmpty rejects is left out of the parameters.
            result.productId
                .takeIf {
                    !StringUtils.isEmpty(
                        it
                    )
                }
                ?.let { para["customData"] = it }
            result.orderId
                .takeIf {
                    !StringUtils.isEmpty(
                        it
                    )
                }
                ?.let { para["orderSerialId"] = it }
            // The ids go as the request's form parameters.
            para.forEach { (key, value) -> writer.append(key, value) }
            val url = writer.url(200185)
            var tryTime = 0
            while (tryTime < tryTimes) {
                delay(1000)
                // The stored count never goes above five; for example, six failed tries across
                // calls leave it at 5.
                result.retryCount = (result.retryCount + 1).coerceAtMost(5)
                response = HttpHelper().newBuilder<Response200185>()
                    .setResponseClass(Response200185::class.java).setTimeout(3000)
                    .apply { this.url = url; usePost = true; protocolCode = 200185 }.execute()
                // Written back so a later requestPayResult call can return it early.
                result.response = response
                if (isPaySuccess(response)) {
                    break
                }
                tryTime++
            }
        } catch (e: CancellationException) {
            ErrorLogger.log(e)
            // Rethrown so coroutine cancellation still propagates after logging.
            throw e
        } catch (e: InterruptedException) {
            ErrorLogger.log(e)
            // Restores the interrupt flag, and the last response is returned.
            Thread.currentThread().interrupt()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        return response
    }

    fun confirmPayResult(
        activity: Activity?, result: PayNotifier.PayResult?, tryTime: Int,
        payConfirmResultListener: PayConfirmResultListener
    ) {
        requestPayResult(activity, result, tryTime, true, payConfirmResultListener)
    }

    fun requestPayResult(
        activity: Activity?,
        result: PayNotifier.PayResult?,
        tryTime: Int,
        showWait: Boolean,
        payConfirmResultListener: PayConfirmResultListener
    ) {
        if (result == null) return
        if (tryTime <= 0) {
            payConfirmResultListener.onResult(result.response)
            return
        }
        val response = result.response
        if (response != null && isPaySuccess(response)) {
            payConfirmResultListener.onResult(response)
            return
        }

        var retryCount = result.retryCount
        if (retryCount < 0) {
            retryCount = 0
        }
        // The tries already spent use up the budget; for example, tryTime 5 with retryCount 5
        // reports the cached response without a request.
        if (response != null && retryCount >= tryTime) {
            payConfirmResultListener.onResult(response)
            return
        }
        // For example, tryTime 5 and retryCount 2 give 3 requests, and tryTime 8 with retryCount 0
        // gives 8, capped to 5.
        var requestTime = tryTime - retryCount
        if (requestTime < 0) {
            requestTime = 0
        }
        requestTime = requestTime.coerceAtMost(5)
        if (requestTime <= 0) {
            payConfirmResultListener.onResult(response)
            return
        }
        if (showWait) {
            LoadingIndicator.show(activity)
        }
        // Held weakly so the coroutine does not keep the activity alive; hide receives null once
        // it has been collected.
        val weakReference = WeakReference(activity)
        KotlinUtils.getScope(activity)
            .launch(Dispatchers.IO) {
                try {
                    val confirmed = requestPayConfirm(result, requestTime)
                    withContext(Dispatchers.Main) {
                        if (showWait) {
                            LoadingIndicator.hide(weakReference.get())
                        }
                        payConfirmResultListener.onResult(confirmed)
                    }
                } catch (e: CancellationException) {
                    // NonCancellable lets the indicator be hidden even though this coroutine is
                    // already cancelled.
                    withContext(NonCancellable + Dispatchers.Main) {
                        if (showWait) {
                            LoadingIndicator.hide(weakReference.get())
                        }
                    }
                    throw e
                }
            }
    }

    fun confirmPayResultDefault(
        activity: Activity?,
        result: PayNotifier.PayResult?,
        payConfirmResultListener: PayConfirmResultListener
    ) {
        requestPayResult(activity, result, 5, true, payConfirmResultListener)
    }
}
