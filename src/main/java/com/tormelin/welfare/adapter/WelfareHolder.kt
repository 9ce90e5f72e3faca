/*
 * Base holder for welfare rows. It inflates a layout without attaching it to the parent and leaves
 * bindData empty, so rows that show nothing need not override it.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import model.WelfareItem
import com.tormelin.zone.adapter.AbsRecycleViewHolder

abstract class WelfareHolder(view: View, parent: ViewGroup? = null) : AbsRecycleViewHolder<WelfareItem>(view, 0) {

    constructor(context: Context?, @LayoutRes layoutId: Int) : this(context, layoutId, null)

    /**
     * Passing the list as parent lets the layout root's params resolve against it.
     */
    constructor(context: Context?, @LayoutRes layoutId: Int, parent: ViewGroup?) : this(
        LayoutInflater.from(context).inflate(layoutId, parent, false), null
    )

    override fun bindData(t: WelfareItem?, position: Int) {
    }
}
