/*
 * Looks up the watch-ad dialog in a FragmentActivity's fragment manager by dialogTag and decides
 * whether to dismiss it, refresh it in place or create it. updateDialog is the entry point for an
 * ad DTO: it checks a preference flag, the chapter and canShowWatchAd, converts the DTO with
 * UnlockPopInfo.fromDto and hands off to showDialog. showDialog refreshes a visible
 * WatchAdvertiseFreeChapterDialog, or builds a new one through WatchAdDialogFactory when
 * showIfAbsent is set. updateProgress forwards a counter to the visible dialog.
 */
package com.tormelin.bookread.text.advertise

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tormelin.frame.dialogfragment.BaseDialogFragment
import com.tormelin.frame.dialogfragment.DialogFragmentHelper
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.netprotocol.data.AdmobAdDto20018
import com.tormelin.zone.ndaction.NdActionHandler
import com.tormelin.zone.ndaction.RequestAdvertiseNdAction
import prefs.PreferenceManager

object WatchAdDialogManager {
    /**
     * Fragment tag used by every lookup and by show; because it is a var, changing it after a
     * dialog is shown makes later lookups miss that dialog.
     */
    var dialogTag: String = "WATCH_AD_DIALOG"

    fun canShowWatchAd(dto: AdmobAdDto20018?): Boolean {
        dto ?: return false
        // All three checks must pass: for example currentWatchNum 2 with maxWatchNum 3 passes the
        // count check, while 3 of 3 fails and callers dismiss the dialog.
        return dto.awardType == 1
                && (dto.showType == 1 || dto.isBrowseTask())
                && dto.currentWatchNum < dto.maxWatchNum
    }

    /**
     * A null data dismisses any existing dialog. The listener reaches only a newly created dialog
     * and never one that is refreshed in place.
     */
    fun showDialog(activity: Activity?, data: UnlockPopInfo?, showIfAbsent: Boolean, chapterInfo: BookChapterInfo?, listener: DialogInterface.OnDismissListener? = null) {
        if (activity !is FragmentActivity) return

        val dialog = activity.supportFragmentManager.findFragmentByTag(dialogTag)

        data ?: run {
            (dialog as? BaseDialogFragment)?.dismissAllowingStateLoss()
            return
        }

        val params = NdActionHandler.ActionParams.parse(data.actionUrl, null)
        // When the parsed action asks for looped watching, this returns before any refresh or show
        // and leaves an existing dialog as it is.
        if (RequestAdvertiseNdAction.shouldLoopWatch(params)) {
            return
        }

        // A visible dialog is refreshed only if it is the free-chapter type and accepts
        // chapterInfo; an existing but hidden dialog falls through to the show branch.
        if (dialog != null && dialog.isVisible) {
             if (dialog is WatchAdvertiseFreeChapterDialog && dialog.canUnlock(chapterInfo)) {
                 dialog.viewHolder?.setData(data)
                 dialog.exposeContent()
             }
        } else if (showIfAbsent) {
            DialogFragmentHelper.show(activity, WatchAdDialogFactory(chapterInfo, data, listener), dialogTag)
        }
    }

    fun updateDialog(activity: Activity?, dto: AdmobAdDto20018?, showIfAbsent: Boolean, chapterInfo: BookChapterInfo?) {
        // The read defaults to true, so only an explicitly stored false blocks every update,
        // including dismissal.
        if (!PreferenceManager.getInstance().getBoolean("HALF_SCREEN_GUIDE_ING", true)) return

        if (activity !is FragmentActivity) return

        // A null chapter returns before the dismiss check below, so an open dialog stays open.
        chapterInfo ?: return

        val dialog = activity.supportFragmentManager.findFragmentByTag(dialogTag)
        // Dismisses even when showIfAbsent is false, so an ineligible or exhausted DTO removes an
        // open dialog.
        if (!canShowWatchAd(dto)) {
            (dialog as? BaseDialogFragment)?.dismissAllowingStateLoss()
            return
        }

        // canShowWatchAd already rejected null; this only lets dto be passed as non-null.
        dto ?: return

        val info = UnlockPopInfo.fromDto(dto)
        showDialog(activity, info, showIfAbsent, chapterInfo)
    }

    fun updateProgress(activity: Activity?, current: Int) {
        if (activity !is FragmentActivity) return

        val dialog = activity.supportFragmentManager.findFragmentByTag(dialogTag)
        // Progress reaches only a visible free-chapter dialog and is dropped otherwise.
        if (dialog != null && dialog.isVisible) {
            if (dialog is WatchAdvertiseFreeChapterDialog) {
                dialog.updateItem(current)
            }
        }
    }

    /**
     * Creator handed to DialogFragmentHelper; it gives the presenter chapterInfo before setData
     * and only then attaches it to the dialog as viewHolder.
     */
    class WatchAdDialogFactory(val chapterInfo: BookChapterInfo?, val data: UnlockPopInfo, val listener: DialogInterface.OnDismissListener?): DialogFragmentHelper.DialogCreator {
        override fun createDialog(activity: FragmentActivity?): DialogFragment? {
            activity ?: return null

            val holder = WatchAdDialogPresenter(activity)
            holder.chapterInfo = chapterInfo
            holder.setData(data)

            return (WatchAdvertiseFreeChapterDialog()).also {
                it.viewHolder = holder

                listener?.run {
                    // Adapts the platform dismiss listener to the fragment callback by passing the
                    // fragment's underlying Dialog.
                    it.onDismissListener = BaseDialogFragment.OnDismissListener { fragment -> onDismiss(fragment.dialog) }
                }
            }
        }
    }
}
