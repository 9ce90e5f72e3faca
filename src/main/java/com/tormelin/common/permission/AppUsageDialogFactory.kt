/*
 * Builds an AppUsageDialog for DialogFragmentHelper. The view holder's action button calls the new
 * dialog's launchSettings, and the holder and the dialog receive the same DialogData.
 */
package com.tormelin.common.permission

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tormelin.frame.dialogfragment.DialogFragmentHelper

class AppUsageDialogFactory(
    private val title: String,
    private val content: String,
    private val buttonText: String,
    private val onPermissionResult: (Boolean) -> Unit
) : DialogFragmentHelper.Factory {

    override fun create(activity: FragmentActivity?): DialogFragment? {
        // Without an activity no holder can be built, so no dialog is created.
        if (activity == null) return null
        val dialog = AppUsageDialog()
        val viewHolder = AppUsageDialog.DialogViewHolder(activity) {
            dialog.launchSettings()
        }
        val data = AppUsageDialog.DialogData(title, content, buttonText, onPermissionResult)
        // The holder gets its data before it is attached to the dialog.
        viewHolder.updateData(data)
        dialog.viewHolder = viewHolder
        dialog.setData(data)
        return dialog
    }
}
