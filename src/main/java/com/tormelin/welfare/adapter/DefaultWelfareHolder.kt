/*
 * Fallback row for welfare view types the adapter does not map, showing placeholder text instead
 * of item content.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import model.WelfareItem
import com.tormelin.R
import com.tormelin.databinding.WelfareTmpItemBinding
import com.tormelin.welfare.WelfareCallBack

class DefaultWelfareHolder(context: Context, viewCallBack: WelfareCallBack) :
    WelfareHolder(context, R.layout.welfare_tmp_item) {

    val callback = viewCallBack

    val binding: WelfareTmpItemBinding = WelfareTmpItemBinding.bind(itemView)

    override fun bindData(item: WelfareItem?, position: Int) {
        // Ignores the item; an unmapped type such as 99 shows with 99 appended.
        binding.message.text = " item type not implement !!!$itemViewType"
    }
}
