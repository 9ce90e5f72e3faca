package com.tormelin.video.adapter

import android.view.View
import android.widget.TextView
import com.tormelin.R
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.RelatedBookVo

/**
 * The book a series is made from, under the series: its name; a tap or a long press goes to the
 * click listener.
 */
class VideoRelateBookViewHolder(stub: AsyncViewStub) : AsyncViewStubHolder<RelatedBookVo?>(stub) {
    private var name: TextView? = null

    override fun onBindView(anchorView: View) {
        name = anchorView.findViewById(R.id.related_book_name)
        anchorView.setOnLongClickListener {
            clickListener?.onItemLongClick(this)
            true
        }
    }

    override fun inflate2(anchorView: View?, data: RelatedBookVo?) {
        name?.text = anchorView?.context?.getString(R.string.s8_read_book, data?.bookName)
    }
}
