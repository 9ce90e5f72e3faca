/*
 * Fetches the recharge-unlock popup in the background and shows it on the main thread, and
 * confirms a finished payment. loadDialog builds a request from the chapter's book id, chapter id
 * and a type. Only when the response's resultState is 10000 does it pass extraRechargePop to
 * RechargeUnlockLimitedChapterDialog.show. confirmPay hands the pay result to
 * PayResultConfirmHelper with a PayResultCallback, which routes the confirmation response to
 * handleResult. On success, handleResult calls ReadStatistics.markUnlocked, shows the unlock title
 * and reloads through ReadErrorHandler.
 */
package com.tormelin.bookread.text.advertise

import android.app.Activity
import com.tormelin.HttpHelperFactory
import com.tormelin.bookread.text.ReadErrorHandler
import com.tormelin.bookread.text.ReadStatistics
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.common.ToastUtil
import com.tormelin.extend.HttpHelper
import com.tormelin.frame.kotlin.KotlinUtils
import com.tormelin.frame.pay.PayNotifier
import com.tormelin.frame.pay.PayResultConfirmHelper
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response200185
import com.tormelin.netprotocol.response.Response_1041
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RechargeUnlockDataHelper {

    fun confirmPay(act: Activity?, payResult: PayNotifier.PayResult?) {
        // A null pay result ends here without any confirmation request.
        payResult ?: return
        PayResultConfirmHelper.confirmPayResultDefault(act, payResult, PayResultCallback())
    }

    /**
     * Returns true only when isPaySuccess accepts the response; any other response changes nothing
     * and returns false.
     */
    fun handleResult(response: Response200185?): Boolean {
        if (PayResultConfirmHelper.isPaySuccess(response)) {
            ReadStatistics.markUnlocked()
            ToastUtil.show(response?.unlockTitle)
            ReadErrorHandler.reload(true, 1, null)
            return true
        }
        return false
    }

    fun loadDialog(act: Activity, curChapterInfo: BookChapterInfo?, type: Int) {
        // Without chapter info no request is sent and no popup appears.
        curChapterInfo ?: return
        // The coroutine keeps only a weak reference to the activity; if it is gone when the
        // response arrives, get() yields null and show() returns early.
        val weakRef = WeakReference(act)
        KotlinUtils.getScope(act).launch(SupervisorJob() + Dispatchers.IO) {
            val nw = NetWriter()
            nw.append("BookId", curChapterInfo.bookId)
            nw.append("ChapterId", curChapterInfo.chapterId)
            nw.append("Type", type)
            // The same number is used both to build the URL and as builder.protocol below, so the
            // two must be changed together.
            val url = nw.url(1041)

            val builder = HttpHelperFactory.createBuilder(HttpHelper.Companion)
            builder.responseClass = Response_1041::class.java
            builder.protocol = 1041
            builder.url = url
            builder.useCache = true
            // A null result ends the coroutine without showing or dismissing anything.
            val resultBean = builder.execute() as Response_1041? ?: return@launch

            // Any other result state shows nothing and leaves an already open popup in place.
            if (resultBean.resultState == 10000) {
                // Showing a dialog fragment must happen on the main thread, so only this step
                // leaves the IO dispatcher.
                withContext(Dispatchers.Main) {
                    RechargeUnlockLimitedChapterDialog.show(
                        act = weakRef.get(),
                        vo = resultBean.extraRechargePop,
                        bookInfo = curChapterInfo
                    )
                }
            }
        }
    }

    /**
     * Bridges the confirmation listener to handleResult; its Boolean result is discarded.
     */
    class PayResultCallback : PayResultConfirmHelper.PayConfirmResultListener {

        override fun onResult(response: Response200185?) {
            handleResult(response)
        }
    }
}
