package com.tormelin.zone.bookstore.x

import android.content.Context
import android.view.ViewGroup
import com.tormelin.R
import com.tormelin.netprotocol.data.ForYouSeriesVo
import com.tormelin.zone.adapter.AbsRecycleViewAdapter
import series.SeriesSelection

/**
 * The pages of the store's short-video pager: one series a page, with the episode it plays first
 * (ForYouAdapterViewHolder); what a page asks for goes to the listener.
 */
class ForYouAdapter(context: Context, val listener: OnVideoPageListener) :
    AbsRecycleViewAdapter<SeriesSelection, ForYouAdapterViewHolder>(context) {

    /** What the pages ask of the page that shows them. */
    interface OnVideoPageListener {
        fun onItemClick(vo: ForYouSeriesVo?)
        fun onItemShow(vo: ForYouSeriesVo?)
        fun onIdle()
        fun onPageAction(position: Int, extra: Int)
        fun pauseVideo()
        fun resumeVideo()
        fun onContinuePlay()
    }

    override fun createAbsViewHolder(parent: ViewGroup, viewType: Int): ForYouAdapterViewHolder =
        ForYouAdapterViewHolder(inflateView(R.layout.item_for_you, parent), listener)

    /** Adds the next part's series after those shown. */
    fun addDataArray(list: List<SeriesSelection>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }
}
