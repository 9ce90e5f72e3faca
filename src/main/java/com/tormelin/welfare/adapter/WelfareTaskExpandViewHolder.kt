package com.tormelin.welfare.adapter

import android.content.Context
import android.widget.TextView
import com.tormelin.R
import com.tormelin.welfare.WelfareCallBack
import model.WelfareItem

/**
 * The link at the right of a task group's title: its text, and its link (the item's first
 * banner's href), which a tap hands to onLinkClick.
 */
class WelfareTaskExpandViewHolder(context: Context, val callback: WelfareCallBack) :
    WelfareHolder(context, R.layout.welfare_item_task_expand) {

    init {
        itemView.setOnClickListener { v ->
            data?.dataList?.firstOrNull()?.href?.let { callback.onLinkClick(v, it) }
        }
    }

    override fun bindData(t: WelfareItem?, position: Int) {
        (itemView as TextView).text = t?.title
    }
}
