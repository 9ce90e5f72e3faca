package com.tormelin.welfare.dialog

import androidx.fragment.app.FragmentActivity
import com.tormelin.bookread.text.browse.BrowsePageTaskFragment
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder
import com.tormelin.frame.dialogfragment.DialogFragmentHelper

/**
 * The dialog of a browse task's tip (BrowseThirdPageTipDialogHolder). When the tip goes (its
 * browse button, or its count-down ran out) the task's page opens (BrowsePageTaskFragment), and the
 * listener hears how the task ended; its close leaves the task undone.
 */
class BrowseThirdPageTipDialog : BaseDialogFragmentWithViewHolder<DialogTaskBase, BrowseThirdPageTipDialogHolder>() {

    companion object {
        const val TAG = "BrowseThirdPageTipDialog"

        @JvmStatic
        fun show(activity: FragmentActivity, task: DialogTaskBase, listener: BrowsePageTaskFragment.TaskListener) {
            DialogFragmentHelper.show(activity, BrowseThirdPageTipDialog(),
                object : DialogFragmentHelper.Callback<BrowseThirdPageTipDialog> {
                    override fun attach(activity: FragmentActivity, dialog: BrowseThirdPageTipDialog) {
                        val holder = BrowseThirdPageTipDialogHolder(activity, dialog) {
                            BrowsePageTaskFragment.show(activity, task, listener)
                        }
                        holder.setData(task)
                        dialog.setViewHolder(holder)
                    }
                }, TAG)
        }
    }
}
