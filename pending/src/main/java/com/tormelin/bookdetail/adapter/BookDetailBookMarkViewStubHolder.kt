/*
 * Drives the book-detail market section from a lazily inflated stub. Once the stub inflates,
 * initView binds the layout and builds eight child holders over its sub-views. Later exposure,
 * theme refresh and data binding calls are each forwarded to every child in list order, so all
 * children see the same event and the same dto. Any of these calls made before initView finds
 * holders null and is skipped.
 */
package com.tormelin.bookdetail.adapter

import android.view.View
import app.tracking.Exposable
import com.tormelin.bookdetail.BookDetailViewCallBack
import com.tormelin.bookdetail.holder.AdReadHolder
import com.tormelin.bookdetail.holder.BookMarketViewHolder
import com.tormelin.bookdetail.holder.BundleHolder
import com.tormelin.bookdetail.holder.DiscountHolder
import com.tormelin.bookdetail.holder.LimitTimeHolder
import com.tormelin.bookdetail.holder.VipHolder
import com.tormelin.bookdetail.holder.WholeHolder
import com.tormelin.databinding.BookDetailBookMarketBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto

/**
 * viewCallBack is passed unchanged to every child holder, so all of them report through the same
 * callback object.
 */
class BookDetailBookMarkViewStubHolder(
    asyncViewStub: AsyncViewStub,
    val viewCallBack: BookDetailViewCallBack
) :
    AsyncViewStubHolder<DetailBookMarketInfoDto>(asyncViewStub), Exposable {
    /**
     * Stays null until initView runs, so expose, refreshTheme and bindData do nothing before the
     * stub is inflated.
     */
    var holders: List<AsyncViewStubHolder<DetailBookMarketInfoDto>>? = null
    override fun expose() {
        // Children are visited in the order fixed in initView. This holder adds no exposure logic
        // of its own.
        holders?.forEach { it.expose() }
    }

    /**
     * All child holders share one BookDetailBookMarketBinding.
     */
    override fun initView(view: View) {
        // The binding is created once, when the stub inflates, and each child below takes its own
        // sub-view from it.
        val binding = BookDetailBookMarketBinding.bind(view)
        // The lazy delegates do not defer anything: building the list below reads every one, so
        // all eight holders are built here.
        val bundleHolder by lazy {
            BundleHolder(
                binding.bundleView,
                viewCallBack
            )
        }
        val limitHolder by lazy {
            LimitTimeHolder(
                binding.limitedView,
                viewCallBack
            )
        }
        val wholeHolder by lazy {
            WholeHolder(
                binding.wholeView,
                viewCallBack
            )
        }
        val vipHolder by lazy {
            VipHolder(
                binding.vipView,
                viewCallBack
            )
        }
        val discountHolder by lazy {
            DiscountHolder(
                binding.discountView,
                viewCallBack
            )
        }
        val adReadHolder by lazy {
            AdReadHolder(
                binding.adReadView,
                viewCallBack
            )
        }
        val vipOpenHolder by lazy {
            BookDetailVipViewHolder(
                binding.vipOpen,
                viewCallBack
            )
        }
        val vipFreeHolder by lazy {
            BookDetailVipBeenViewHolder(
                binding.vipFree,
                viewCallBack
            )
        }
        //绑定顺序
        holders = listOf<BookMarketViewHolder>(
            bundleHolder,
            limitHolder,
            wholeHolder,
            vipHolder,
            discountHolder,
            adReadHolder,
            vipOpenHolder,
            vipFreeHolder
        )
    }

    override fun refreshTheme() {
        // Each child applies the theme itself. This holder keeps no theme state, so calling this
        // again simply re-applies the theme to all children.
        holders?.forEach { it.applyTheme() }
    }

    /**
     * Every child gets the same dto, null included.
     */
    override fun bindData(view: View?, dto: DetailBookMarketInfoDto?) {
        // The view argument is not used here. Children receive only the dto, in the same order as
        // the list.
        holders?.forEach { it.setData(dto) }
    }
}
