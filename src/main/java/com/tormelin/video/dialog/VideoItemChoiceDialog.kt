package com.tormelin.video.dialog

import android.app.AlertDialog
import android.app.Activity

/**
 * A list of choices for the player (its resolutions): each with its value, icon and text, the
 * chosen one checked; a tap hands the choice to the listener and closes the list.
 */
object VideoItemChoiceDialog {
    class ChoiceItem(val value: Float, val icon: Int, val text: String, val selected: Boolean)

    fun show(activity: Activity, items: List<ChoiceItem>, listener: (ChoiceItem) -> Unit) {
        AlertDialog.Builder(activity)
            .setSingleChoiceItems(items.map { it.text }.toTypedArray(), items.indexOfFirst { it.selected }) { dialog, which ->
                dialog.dismiss()
                listener(items[which])
            }
            .show()
    }
}
