/*
 * Wraps a book-store channel view holder in a welfare card: the store holder's view is placed in
 * the card's container with a shared background, its data loads trigger a welfare refresh through
 * BookListCallback, and exposure and binding are delegated to it.
 */
package com.tormelin.welfare.adapter

import android.content.Context

import androidx.core.view.ViewCompat

import model.WelfareItem

import com.tormelin.R
import com.tormelin.databinding.WelfareItemBookStoreBinding
import com.tormelin.utilfile.NestedScrollingChildUtils
import com.tormelin.welfare.WelfareCallBack
import com.tormelin.zone.bookstore.BookStoreChannelAdapter
import com.tormelin.zone.bookstore.BookStoreItem

import uikit.ActivityUtils

import app.tracking.Exposable

import resource.ResourceUtils2

class WelfareStoreViewHolder(
    val context: Context,
    val holder: BookStoreChannelAdapter.ViewHolder<BookStoreItem>,
    callBack: WelfareCallBack
) : WelfareHolder(context, R.layout.welfare_item_book_store), Exposable {
    private val binding: WelfareItemBookStoreBinding

    init {
        binding = WelfareItemBookStoreBinding.bind(itemView)
        binding.container.addView(holder.itemView)
        ViewCompat.setBackground(holder.itemView, ResourceUtils2.getDrawable(R.drawable.bg_ffffff_13))

        holder.setFrameListener(BookListCallback(callBack))
        NestedScrollingChildUtils.Companion.fixNestedScrolling(context, holder.itemView)

    }

    override fun expose() {
        holder.expose()
    }

    override fun bindData(item: WelfareItem?,position: Int) {
        val storeItem = item?.storeItem

        holder.doBind(storeItem, position)

        // Vertical padding depends on the store item type: 271 gets 0 top and 0 bottom, 272 gets 0
        // top and 11dp bottom, and any other type or a null item gets 15dp on both sides.
        val top = if (storeItem?.itemType() == 272 || storeItem?.itemType() == 271) {
            0
        } else {
            ActivityUtils.dp2px(15f)
        }
        val bottom = if (storeItem?.itemType() == 272) {
            ActivityUtils.dp2px(11f)
        } else if (storeItem?.itemType() == 271) {
            0
        } else {
            ActivityUtils.dp2px(15f)
        }

        holder.itemView.setPadding(0, top, 0, bottom)

    }

}
