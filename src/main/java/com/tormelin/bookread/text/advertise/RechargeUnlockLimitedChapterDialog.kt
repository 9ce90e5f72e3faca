/*
 * Dialog fragment that shows the recharge-to-unlock popup through a
 * RechargeUnlockLimitedChapterHolder. show() looks up any popup already registered under TAG. With
 * no popup data it dismisses that one; otherwise it gives DialogFragmentHelper a DialogFactory,
 * whose createDialog builds a holder carrying the chapter and popup data and attaches it to a new
 * dialog instance. The dialog switches off the base class's default config and behaviour and
 * applies configDialog(dialog, false) itself.
 */
package com.tormelin.bookread.text.advertise

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.frame.dialogfragment.BaseDialogFragment
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder
import com.tormelin.frame.dialogfragment.DialogFragmentHelper
import com.tormelin.netprotocol.data.HalfScreenExtraAdPopVo

class RechargeUnlockLimitedChapterDialog :
    BaseDialogFragmentWithViewHolder<HalfScreenExtraAdPopVo, RechargeUnlockLimitedChapterHolder>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so that call still runs with the earlier value.
        defaultConfigEnabled = false
    }

    override fun enableDefaultBehavior(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        configDialog(dialog, false)
        return dialog
    }

    companion object {

        private const val TAG = "RECHARGE_UNLOCK_DIALOG"

        /**
         * The same tag is used to find the old popup and to register the new one, so both must
         * match.
         */
        fun getDialogTag(): String {
            return TAG
        }

        fun show(act: Activity?, vo: HalfScreenExtraAdPopVo?, bookInfo: BookChapterInfo?) {
            bookInfo ?: return
            // A null activity or one that is not a FragmentActivity ends here, because the
            // fragment manager is needed.
            act is FragmentActivity || return
            val activity = act as FragmentActivity
            // 查找旧的弹窗
            val fragmentManager = activity.supportFragmentManager
            val oldDialog = fragmentManager.findFragmentByTag(getDialogTag())
            // Null popup data means close: the old popup is dismissed only if it is a
            // BaseDialogFragment, allowing state loss.
            if (vo == null) {
                (oldDialog as? BaseDialogFragment)?.dismissAllowingStateLoss()
                return
            }

            DialogFragmentHelper.show(
                activity, DialogFactory(bookInfo, vo), getDialogTag()
            )
        }

        /**
         * Captures the non-null chapter and popup data at show time for use when the helper
         * creates the dialog.
         */
        class DialogFactory(
            private val bookInfo: BookChapterInfo, 
            private val vo: HalfScreenExtraAdPopVo
        ) : DialogFragmentHelper.DialogCreator {

            override fun createDialog(activity: FragmentActivity?): DialogFragment? {
                // Without an activity no holder can be built, so no dialog is returned.
                activity ?: return null
                val holder = RechargeUnlockLimitedChapterHolder(activity).apply {
                    setChapterInfo(bookInfo)
                    setData(vo)
                }
                return RechargeUnlockLimitedChapterDialog().apply { 
                    // The holder is attached before the fragment is handed back, so the base class
                    // has it when the dialog is shown.
                    this.viewHolder = holder
                }
            }
        }
    }
}
