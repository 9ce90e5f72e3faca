/*
 * Builds one book-detail card that hosts eight marketing sub-holders, each backed by its own async
 * stub in the card's binding, and passes every call on to them. initView creates all the
 * sub-holders once. After that, bindData hands the same market info to each one, applyTheme asks
 * each to refresh its visibility, and onExposed forwards exposure. The sub-holders share this
 * card's callback, which reaches them through the companion factories. Until initView runs the
 * list is null, so the other three calls do nothing.
 */
package app.bookdetail.market

import android.view.View
import app.bookdetail.view.AdFreeBannerHolder
import app.bookdetail.view.BookDetailHolderBase
import app.bookdetail.view.DiscountView
import app.bookdetail.view.LimitedTimeBannerHolder
import app.bookdetail.view.MarketInfoView
import app.bookdetail.view.SvipBannerHolder
import app.bookdetail.view.WholeBookBannerHolder
import app.tracking.Exposable
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.databinding.BookDetailBookMarketBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto

/**
 * 一个卡片，包含多种营销视图
 */
class BookMarketView(asyncViewStub: AsyncViewStub, viewCallBack: BookDetailCallBack) :
    BookDetailHolderBase(asyncViewStub, viewCallBack), Exposable {

    /**
     * Public so that the companion factories, which receive only the card instance, can hand this
     * same callback to every sub-holder.
     */
    val callBack = viewCallBack

    /**
     * Kept in a fixed order: bundle, limited-time, whole book, SVIP, discount, ad-free, VIP offer,
     * then VIP already opened. It stays null until initView, and the null-safe calls below rely on
     * that.
     */
    private var subViews: List<AsyncViewStubHolder<DetailBookMarketInfoDto>>? = null

    override fun initView(view: View) {
        val binding = BookDetailBookMarketBinding.bind(view)
        val lazyBundle = lazy { getBundleView(binding, this) }
        val lazyLimited = lazy { getLimitedView(binding, this) }
        val lazyWhole = lazy { getWholeView(binding, this) }
        val lazySVIP = lazy { getVipView(binding, this) }
        val lazyDiscount = lazy { getDiscountView(binding, this) }
        val lazyAdRead =
            lazy {
                getAdReadView(
                    binding,
                    this
                )
            }
        val lazyVipOpen =
            lazy { getVipOpenView(binding, this) }
        val lazyVipFree =
            lazy { getVipFreeView(binding, this) }

        // Reading each value here builds every sub-holder right away, so the lazy wrappers do not
        // put off any construction past this call.
        subViews = listOf(
            lazyBundle.value,
            lazyLimited.value,
            lazyWhole.value,
            lazySVIP.value,
            lazyDiscount.value,
            lazyAdRead.value,
            lazyVipOpen.value,
            lazyVipFree.value
        )
    }

    override fun bindData(view: View?, data: DetailBookMarketInfoDto?) {
        // Every holder receives the same dto, which may be null. In this package, VipView declares
        // a match for type 8 and VipBeenView for type 9 through isMatch.
        subViews?.forEach {
            it.setData(data)
        }
    }

    override fun applyTheme() {
        // A theme change here only asks each sub-holder to recompute its visible state, in list
        // order.
        subViews?.forEach {
            it.updateVisibleState()
        }
    }


    override fun onExposed() {
        subViews?.forEach {
            it.expose()
        }
    }

    companion object {
        /**
         * Each factory takes one stub from the card binding together with the card's callback.
         * Adding a sub-holder means adding a factory, a lazy in initView and an entry in the list.
         */
        private fun getVipFreeView(
            binding: BookDetailBookMarketBinding,
            marketView: BookMarketView
        ): VipBeenView {
            val stub = binding.vipFree
            return VipBeenView(stub, marketView.callBack)
        }

        private fun getVipOpenView(
            binding: BookDetailBookMarketBinding,
            marketView: BookMarketView
        ): VipView {
            val stub = binding.vipOpen
            return VipView(stub, marketView.callBack)
        }

        private fun getAdReadView(
            binding: BookDetailBookMarketBinding,
            marketView: BookMarketView
        ): AdFreeBannerHolder {
            val stub = binding.adReadView
            return AdFreeBannerHolder(stub, marketView.callBack)
        }

        private fun getBundleView(
            binding: BookDetailBookMarketBinding,
            marketView: BookMarketView
        ): MarketInfoView {
            val stub = binding.bundleView
            return MarketInfoView(stub, marketView.callBack)
        }

        private fun getDiscountView(
            binding: BookDetailBookMarketBinding,
            marketView: BookMarketView
        ): DiscountView {
            val stub = binding.discountView
            return DiscountView(stub, marketView.callBack)
        }

        private fun getLimitedView(
            binding: BookDetailBookMarketBinding,
            marketView: BookMarketView
        ): LimitedTimeBannerHolder {
            val stub = binding.limitedView
            return LimitedTimeBannerHolder(stub, marketView.callBack)
        }

        private fun getWholeView(
            binding: BookDetailBookMarketBinding,
            marketView: BookMarketView
        ): WholeBookBannerHolder {
            val stub = binding.wholeView
            return WholeBookBannerHolder(stub, marketView.callBack)
        }

        private fun getVipView(
            binding: BookDetailBookMarketBinding,
            marketView: BookMarketView
        ): SvipBannerHolder {
            val stub = binding.vipView
            return SvipBannerHolder(stub, marketView.callBack)
        }
    }
}
