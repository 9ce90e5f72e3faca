package com.tormelin.bookread.text.browse

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * When the tip dialog closes, the task fragment is removed and its tracking ends. Nothing happens
 * if the fragment was collected.
 */
class DismissListener(val reference: WeakReference<BrowsePageTaskFragment>) :
    DialogInterface.OnDismissListener {
    /**
     * This method will be called when this dialog is dismissed for any reason.
     *
     * @param dialog the dialog that was dismissed will be passed into the
     * method
     */
    override fun onDismiss(dialog: DialogInterface?) {
        reference.get()?.dismissTaskFragment()
    }
}
