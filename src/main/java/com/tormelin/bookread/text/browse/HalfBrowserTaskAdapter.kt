/*
 * Handles the end of a half-screen browse task. A successful result with data makes loadUnlockData
 * request 1037 for the book and chapter on an IO coroutine. It then passes the response to
 * showUnlockPops on the main thread, which opens whichever unlock, watch-ad and recharge dialogs
 * the response carries. Any other result calls showUnlockPops with null. The activity is held only
 * through activityRef, so loadUnlockData and the show methods return early once it is cleared.
 */
package com.tormelin.bookread.text.browse

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.tormelin.HttpHelperFactory
import com.tormelin.bookread.text.ReadErrorHandler
import com.tormelin.bookread.text.WatchADUnlockReadDialog
import com.tormelin.bookread.text.advertise.RechargeUnlockLimitedChapterDialog
import com.tormelin.bookread.text.advertise.UnlockPopInfo
import com.tormelin.bookread.text.advertise.WatchAdDialogManager
import com.tormelin.bookread.text.readfile.ChapterFileHelper
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.data.HalfScreenExtraAdPopVo
import com.tormelin.netprotocol.data.HalfScreenUnlockPopVo
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response_1037
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * 半屏浏览任务 Adapter
 * 任务成功后请求 1037，并显示：解锁、广告、充值弹窗
 */
abstract class HalfBrowserTaskAdapter(activity: FragmentActivity) :
    DefaultBrowserTaskAdapter(activity) {

    interface BookChapterProvider {
        fun getBookId(): String?
        fun getChapterId(): String?
    }

    val activityRef = WeakReference(activity)

    override fun onResultChanged(success: Boolean, data: BrowseTaskData?) {
        if (success && data != null) {
            loadUnlockData(data)
        } else {
            showUnlockPops(null)
        }
    }

    fun loadUnlockData(data: BrowseTaskData) {
        val activity = activityRef.get() ?: return
        val source = getReadSource()
        // The default source is looked up only when getReadSource returns null.
        val defaultSource = if (source == null) getDefaultSource() else null
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val param = NetWriter().apply {
                // If the read source exists but lacks an id, defaultSource is null, so that id is
                // sent as null rather than taken from the default.
                val bookId = source?.bookId ?: defaultSource?.bookId
                val chapterId = source?.chapterId ?: defaultSource?.chapterId
                append("bookId", bookId)
                append("chapterId", chapterId)
                append("extraParam", data.getExtraParam())
                url(1037)
            }
            val response = HttpHelperFactory.createBuilder(HttpHelper.Companion)
                .apply {
                    responseClass = Response_1037::class.java
                    requestTag = 1037
                }
                .params(param)
                .apply {
                    cacheable = true
                    sync = true
                }
                .execute() as Response_1037?

            if (isActive) {
                withContext(Dispatchers.Main) {
                    showUnlockPops(response)
                }
            }
        }
    }

    /**
     * Opens the unlock pop first, then the watch-ad pop, then the recharge pop, each only when it
     * is present, so one response can open several dialogs. ReadErrorHandler.refresh(true) runs on
     * every call, including calls with a null response.
     */
    open fun showUnlockPops(response: Response_1037?) {
        if (response != null
            && (response.extraAdPop != null || response.extraRechargePop != null || response.unlockPop != null)
        ) {
            response.unlockPop?.let {
                showUnlockPop(it)
            }
            response.extraAdPop?.let {
                showWatchAdPop(it)
            }
            response.extraRechargePop?.let {
                showRechargePop(it)
            }
        }

        ReadErrorHandler.refresh(true)
    }

    fun showRechargePop(vo: HalfScreenExtraAdPopVo) {
        val activity = activityRef.get() ?: return
        // Unlike showWatchAdPop, this still opens the dialog when getTextViewer returns null and
        // passes the null on.
        RechargeUnlockLimitedChapterDialog.show(activity, vo, ChapterFileHelper.getTextViewer(activity))
    }

    fun showWatchAdPop(vo: HalfScreenExtraAdPopVo) {
        val activity = activityRef.get() ?: return
        val provider = ChapterFileHelper.getTextViewer(activity) ?: return
        WatchADUnlockReadDialog.show(activity, vo, provider)
    }

    fun showUnlockPop(vo: HalfScreenUnlockPopVo) {
        val activity = activityRef.get() ?: return

        // 转换数据
        val unlockPopInfo = UnlockPopInfo.from(vo)

        // 通过 WatchAdDialogManager 显示解锁弹窗
        WatchAdDialogManager.showDialog(
            activity, unlockPopInfo,
            true,
            ChapterFileHelper.getTextViewer(activity)
        )
    }
}
