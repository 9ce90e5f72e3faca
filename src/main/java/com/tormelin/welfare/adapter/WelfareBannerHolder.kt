/*
 * Shows the welfare page's banners as a horizontal ViewPager2 with a dot indicator list under it.
 * bindData loads the item's banners and turns on looping and auto-scroll only when there are at
 * least two. A page-change callback keeps the indicator's selected dot in step with the pager.
 * Taps on a banner page reach onClick, which forwards the banner's link to WelfareCallBack and
 * sends a tracking event, and expose reports the visible page.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager2.widget.ViewPager2
import dimen.DimenUtils
import model.WelfareItem
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.common.data.DrawablePulloverFactory
import com.tormelin.databinding.WelfareItemBannerBinding
import com.tormelin.databinding.WelfareItemBannerItemBinding
import com.tormelin.netprotocol.ProtocolData
import com.tormelin.welfare.WelfareCallBack
import com.tormelin.widgets.ViewPage2AutoScroller
import com.tormelin.zone.adapter.AbsRecycleViewAdapter
import com.tormelin.zone.adapter.AbsRecycleViewHolder
import com.tormelin.zone.adapter.creator.ExposeUtils
import com.tormelin.zone.adapter.creator.widget.OnPageChangeCallBack2
import com.tormelin.zone.bookstore.CommonIndicatorAdapter
import views.ViewTags
import t4.ActivityUtils
import app.tracking.Exposable
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import resource.ResourceUtils2

class WelfareBannerHolder(context: Context, viewCallBack: WelfareCallBack) :
    WelfareHolder(context, R.layout.welfare_item_banner),View.OnClickListener,Exposable {

    val callback = viewCallBack

    private val binding: WelfareItemBannerBinding = WelfareItemBannerBinding.bind(itemView)

    /**
     * Dot list fed with the same banners; its selectPosition is read back in bindData to restore
     * the shown page.
     */
    private val indicatorAdapter: CommonIndicatorAdapter<ProtocolData.BannerDto>

    private val bannerAdapter: WelfareBannerAdapter

    private val autoScroller: ViewPage2AutoScroller

    init {
        val activeWidth = DimenUtils.dpToPx(5f)
        indicatorAdapter = CommonIndicatorAdapter(context,
            Color.WHITE,
            Color.parseColor("#66ffffff"),
            activeWidth,
            ActivityUtils.dpToPx(ApplicationInit.appContext, 5F),
            ActivityUtils.dpToPx(ApplicationInit.appContext, 5F),
            activeWidth
        )

        bannerAdapter = WelfareBannerAdapter(context,viewCallBack)
        binding.banner.setAdapter(bannerAdapter)
        ExposeUtils.initPagerExpose(binding.banner)

        binding.indicator.addItemDecoration(
            SimpleHGapItemDecorator(
                0,
                ActivityUtils.dpToPx(ApplicationInit.appContext, 5f),
                0
            )
        )
        binding.indicator.adapter = indicatorAdapter

        binding.banner.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // Maps the new page to its banner and redraws the dots only when setSelectItem reports the
        // selection changed.
        val pageCallback = object : OnPageChangeCallBack2() {
            override fun onPageChanged(position: Int) {
                val item = getBannerAt(position)
                if (indicatorAdapter.setSelectItem(item)) {
                    indicatorAdapter.notifyDataSetChanged()
                }
            }
        }
        binding.banner.registerOnPageChangeCallback(pageCallback)
        // Registers this holder as the pages' click listener, so taps arrive in onClick.
        bannerAdapter.setItemClickListener(this)

        ViewTags.setupPager(binding.banner)

        // Auto-scrolling is switched on or off on each bind by setAutoScrollEnabled.
        autoScroller = ViewPage2AutoScroller(binding.banner,null)

    }

    private fun getBannerAt(position: Int): ProtocolData.BannerDto? {
        // Out-of-range positions, including -1, return null, so callers can pass any pager
        // position.
        if (position < 0 || position >= bannerAdapter.getItemCount()) {
            return null
        }
        return bannerAdapter.getItem(position)
    }

    override fun expose() {
        super.expose()
        ExposeUtils.exposePager(binding.banner)
    }

    override fun onClick(v: View?) {
        // The banner comes from a view tag, and taps on views without a BannerDto tag do nothing.
        val dto = v?.getTag(R.id.style_click_wrap_data)
        if (dto is ProtocolData.BannerDto) {
            callback.onLinkClick(v,dto.href)

            TrackingHelper.sendViewSimple(
                v,
                null,
                dto.sensorsData,
                PayConstants.WelfarePage.DEFAULT
            )
        }
    }

    override fun bindData(item: WelfareItem?, position: Int) {
        val bannerData = item?.dataList
        val mCount = bannerData?.size ?: 0
        if (mCount > 0) {
            binding.banner.visibility = View.VISIBLE

            // A single banner gets no looping, no indicator and no auto-scroll.
            val isUnlimited = mCount > 1 // 是否允许无限轮播

            // 指示器
            binding.indicator.visibility = if (isUnlimited) View.VISIBLE else View.GONE

            //banner选中位置
            var selectItem = indicatorAdapter.selectPosition
            // Keeps the previous selection across rebinds, clamped to the new list. A previous
            // position of 4 with 3 banners becomes 2, and -1 becomes 0.
            if (selectItem < 0) selectItem = 0
            if (selectItem > (mCount - 1)) selectItem = mCount - 1

            // Data and loop mode are set before setCurrentItem, so the jump is made against the
            // new page list; passing false jumps without animation.
            bannerAdapter.setDataArray(bannerData)
            bannerAdapter.setUnlimited(isUnlimited)

            binding.banner.setCurrentItem(selectItem, false)

            // With a single banner no dot is selected, since the indicator is hidden anyway.
            val selectBanner = if (isUnlimited) getBannerAt(selectItem) else null
            indicatorAdapter.setDataArray(bannerData, selectBanner)

            autoScroller.setAutoScrollEnabled(isUnlimited)
        } else {
            // An empty or missing list hides the whole banner area.
            binding.indicator.visibility = View.GONE
            binding.banner.visibility = View.GONE
        }
    }


    /**
     * Pager adapter that only creates page holders. Its data and click listener are set through
     * setDataArray and setItemClickListener from AbsRecycleViewAdapter.
     */
    class WelfareBannerAdapter(context: Context?, viewCallBack: WelfareCallBack) :
        AbsRecycleViewAdapter<ProtocolData.BannerDto, WelfareBannerItemHolder>(context) {
            
            val callback = viewCallBack

            override fun createAbsViewHolder(parent: ViewGroup, viewType: Int): WelfareBannerItemHolder {
                return WelfareBannerItemHolder(context, R.layout.welfare_item_banner_item,parent)
            }
    }

    /**
     * One banner page. Its layout is inflated with the pager as parent but not attached, and a
     * tracking event fires when it is exposed.
     */
    class WelfareBannerItemHolder(context: Context?, @LayoutRes layoutId: Int,parent: ViewGroup? = null) :
        AbsRecycleViewHolder<ProtocolData.BannerDto>(LayoutInflater.from(context).inflate(layoutId, parent, false), 0),
        Exposable {

        val binding: WelfareItemBannerItemBinding = WelfareItemBannerItemBinding.bind(itemView)

        override fun expose() {
            super.expose()
            // Nothing is reported until a banner has been bound.
            data ?: return
            itemView ?: return
            data?.let {
                TrackingHelper.sendCountdownView(
                    itemView,
                    null,
                    0,
                    null,
                    it.sensorsData,
                    PayConstants.WelfarePage.DEFAULT,
                    true
                )
            }
        }

        override fun bindData(dto: ProtocolData.BannerDto?, position: Int) {
            DrawablePulloverFactory.createDrawablePullover().pullForImageView(
                dto?.img,
                ResourceUtils2.getDrawable(R.drawable.bg_ffbad4_dec6fa_8),
                binding.image
            )
        }
    }
}
