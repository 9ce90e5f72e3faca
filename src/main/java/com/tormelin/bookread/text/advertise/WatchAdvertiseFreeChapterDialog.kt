/*
 * Dialog fragment for watching an ad to free a chapter, driven by a WatchAdDialogPresenter view
 * holder. canUnlock, updateItem and exposeContent forward to the holder and do nothing, or return
 * false, when none is attached. On close it dismisses itself and, while the activity is alive,
 * asks RechargeUnlockDataHelper.loadDialog for the recharge popup for the holder's chapter with
 * type 0.
 */
package com.tormelin.bookread.text.advertise

import android.app.Dialog
import android.os.Bundle
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder
import t4.ActivityUtils

class WatchAdvertiseFreeChapterDialog :
    BaseDialogFragmentWithViewHolder<UnlockPopInfo, WatchAdDialogPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultConfigEnabled = false
    }

    override fun enableDefaultBehavior(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        configDialog(dialog, false)
        return dialog
    }

    /**
     * 判断弹窗是否包含指定章节信息
     */
    fun canUnlock(chapterInfo: BookChapterInfo?): Boolean {
        // False when no holder is attached.
        return viewHolder?.isSameChapter(chapterInfo) ?: false
    }

    fun updateItem(count: Int) {
        viewHolder?.setProgressLevel(count)
    }

    fun exposeContent() {
        viewHolder?.expose()
    }

    override fun onClose() {
        // The dismissal comes first, so the popup closes even if the activity check below stops
        // the recharge request.
        dismissAllowingStateLoss()
        val act = activity
        if (ActivityUtils.isActivityDestroyed(act)) {
            return
        }
        // 关闭时拉取弹窗数据
        act ?: return
        // A null chapter from the holder makes loadDialog return without sending a request.
        RechargeUnlockDataHelper.loadDialog(act, viewHolder?.chapterInfo, 0)
    }
}
