/*
 * Shows a horizontal list of books inside a panel inflated from a view stub, and opens a book's
 * reading link when one of its items is tapped. initView must run first. It creates the binding
 * and the adapter that bindData later fills, and it registers the panel as the adapter's item
 * click listener, so item taps arrive in onClick.
 */
package com.tormelin.welfare

import android.view.View
import android.view.ViewStub
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.bookshelf.BasePanel
import com.tormelin.databinding.PanelReadBookTaskBinding
import com.tormelin.netprotocol.ProtocolData
import com.tormelin.zone.bookstore.BookStoreH3ViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import z4.ActionRouter
import display.DimenUtils
import views.ViewTags
import utils.ActivityUtils

class ReadBookTaskViewStubHolder(
    viewStub: ViewStub,
    val callBack: WelfareCallBack
) : BasePanel<List<ProtocolData.BookInfoViewDto>>(viewStub, 0), View.OnClickListener {

    override fun hasData(data: List<ProtocolData.BookInfoViewDto>?): Boolean {
        // Null and empty lists both count as no data.
        return !data.isNullOrEmpty()
    }

    lateinit var bind: PanelReadBookTaskBinding
    lateinit var adapter: BookStoreH3ViewHolder.StyleH3Adapter

    override fun initView(v: View) {
        val binding = PanelReadBookTaskBinding.bind(v).also {
            this.bind = it
        }
        adapter = BookStoreH3ViewHolder.StyleH3Adapter(
            v.context,
            R.layout.layout_book_store_h3_book_task,
            DimenUtils.dpToPx(93f),
            null
        )
        binding.bookList.apply {
            adapter = this@ReadBookTaskViewStubHolder.adapter
            // Adds a 10 dp gap between items, converted to pixels against the application context.
            addItemDecoration(SimpleHGapItemDecorator(0, ActivityUtils.dipToPx(ApplicationInit.appContext, 10f), 0))
        }
        ViewTags.setupList(binding.bookList)
        adapter.setItemClickListener(this)
    }

    override fun bindData(v: View?, data: List<ProtocolData.BookInfoViewDto>?) {
        adapter.dataArray = data
    }

    override fun onClick(v: View?) {
        (v?.getTag(R.id.style_click_wrap_data) as? ProtocolData.BookInfoViewDto)?.let {
            ActionRouter.navigate(v, it.startReadingHref, null)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
