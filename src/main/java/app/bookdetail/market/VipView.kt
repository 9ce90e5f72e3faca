/*
 * Shows the offer to take a VIP membership for free reading, and matches market info of type 8.
 * bindData fills in the name and description and derives a per-day price from the dto. It builds
 * the button label from a localized price when one exists and from the average otherwise.
 * applyTheme swaps between theme colors and default resources, and a click navigates to the dto's
 * href, deactivates the holder and reports the click.
 */
package app.bookdetail.market

import android.view.View
import app.bookdetail.view.BookDetailHolderBase
import router.ActionRouter
import appkit.ResourceUtils2
import text.TextFormatter
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.databinding.LayoutBookDetailVipViewBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.localprice.LocalPriceHelper
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 领取vip 免费读
 */
class VipView(asyncViewStub: AsyncViewStub, viewCallBack: BookDetailCallBack) :
    BookDetailHolderBase(asyncViewStub, viewCallBack) {

    /**
     * Null before initView, which is why every binding access below is null-safe.
     */
    private var binding: LayoutBookDetailVipViewBinding? = null

    val callBack = viewCallBack

    override fun bindData(view: View?, data: DetailBookMarketInfoDto?) {
        data ?: return
        binding?.apply {
            tvName.text = data.text
            tvDesc.text = data.subText

            val day = data.days
            // 按天数平均后的价格
            val averageYuan = if (day == 0) 0F else data.priceTitleFloat / day

            val price = LocalPriceHelper.getPriceText(
                "",
                data.itemId,
                0,
                averageYuan,
                data.actualPriceYuan
            )

            // A null or empty localized price falls back to the plain template, filled with the
            // average formatted with 2 as the digit count. Otherwise the newer template takes the
            // localized text.
            tvOpen.text = if (price.isNullOrEmpty()) {
                TextFormatter.formatString(
                    null,
                    ResourceUtils2.getString(R.string.bookdetail_vip_button),
                    TextFormatter.formatNumber(averageYuan, 2)
                )
            } else {
                TextFormatter.formatText(ResourceUtils2.getString(R.string.bookdetail_vip_button_new), price)
            }
        }
    }

    override fun isMatch(data: DetailBookMarketInfoDto?): Boolean {
        return data?.type == 8
    }

    override fun initView(view: View) {
        binding = LayoutBookDetailVipViewBinding.bind(view)
        view.setOnClickListener { viewItem -> handleClick(viewItem) }
    }

    override fun applyTheme() {
        binding?.apply {
            val theme = isThemeMode
            if (theme) {
                applyThemeBackground(root)
                val color = SettingManager.getInstance().getThemeColor()
                bgBlue.setBackgroundResource(0)
                tvName.setTextColor(color)
                tvDesc.setTextColor(color)
                // The theme button uses the layout's corner radius dimension, truncated to whole
                // pixels by toInt.
                applyThemeButton(
                    tvOpen,
                    ResourceUtils2.getDimension(R.dimen.book_detail_vip_view_button_radius).toInt()
                )
                // In theme mode the icon dims to 0.87 unless currentVisible is true. The default
                // branch resets it to 1, so leaving theme mode undoes the dimming.
                ivV.alpha = if (currentVisible) 1f else 0.87f
            } else {
                ivV.alpha = 1f
                tvName.setTextColor(ResourceUtils2.getColor(R.color.book_detail_vip_view_content_text))
                tvDesc.setTextColor(ResourceUtils2.getColor(R.color.book_detail_vip_view_content_text_other))
                bgBlue.setBackgroundResource(R.drawable.book_detail_vip_view_v_bg)
                tvOpen.setBackgroundResource(R.drawable.bg_book_detail_vip_view_button)
                tvOpen.setTextColor(ResourceUtils2.getColor(R.color.book_detail_vip_view_button_text))
                root.setBackgroundResource(R.drawable.bg_book_detail_vip_view)
            }
        }
    }

    @SensorsDataInstrumented
    private fun handleClick(view: View) {
        val href = data.href
        ActionRouter.navigate(view, href, null)
        setActive(false)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
