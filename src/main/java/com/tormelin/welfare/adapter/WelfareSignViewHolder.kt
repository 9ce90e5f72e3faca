/*
 * Sign-in card row whose binding and exposure are both delegated to a WelfareSignViewStubHolder
 * built over the card's content view. This holder only inflates the layout and forwards calls.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import android.view.ViewGroup
import model.WelfareItem
import com.tormelin.R
import com.tormelin.databinding.WelfareItemSignBinding
import com.tormelin.welfare.WelfareCallBack
import app.tracking.Exposable

class WelfareSignViewHolder(context: Context, viewCallBack: WelfareCallBack, parent: ViewGroup) :
    WelfareHolder(context, R.layout.welfare_item_sign, parent), Exposable {

    val callback = viewCallBack

    private val binding: WelfareItemSignBinding = WelfareItemSignBinding.bind(itemView)

    private val stubHolder = WelfareSignViewStubHolder(binding.content,viewCallBack)

    override fun expose() {
        stubHolder.expose()
    }

    override fun bindData(item: WelfareItem?, position: Int) {
        stubHolder.bind(item)
    }

}
