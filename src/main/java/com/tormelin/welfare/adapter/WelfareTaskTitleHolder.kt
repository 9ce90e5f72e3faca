/*
 * Shows a task group's title in a row whose root view is itself the TextView; a null item clears
 * the text.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import android.widget.TextView
import com.tormelin.R
import model.WelfareItem

/**
 * The title over a group of tasks.
 */
class WelfareTaskTitleHolder(context: Context) : WelfareHolder(context, R.layout.welfare_item_task_title) {
    override fun bindData(t: WelfareItem?, position: Int) {
        (itemView as TextView).text = t?.title
    }
}
