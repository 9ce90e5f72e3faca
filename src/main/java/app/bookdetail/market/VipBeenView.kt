/*
 * Shows the card for a reader whose membership is already open, and matches market info of type 9.
 * initView binds the layout and installs the click handler, bindData writes the title text, and
 * applyTheme switches between theme-tinted and default drawables. A click navigates to the dto's
 * href, deactivates the holder and reports the click.
 */
package app.bookdetail.market

import android.view.View
import androidx.core.view.ViewCompat
import app.bookdetail.view.BookDetailHolderBase
import router.ActionRouter
import appkit.ResourceUtils2
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.databinding.LayoutBookDetailVipBeenViewBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 会员已开通 等于免费读
 */
class VipBeenView(asyncViewStub: AsyncViewStub, viewCallBack: BookDetailCallBack) :
    BookDetailHolderBase(asyncViewStub, viewCallBack) {

    /**
     * Null until initView binds the inflated view, so bindData and applyTheme skip their work
     * before that.
     */
    private var binding: LayoutBookDetailVipBeenViewBinding? = null

    val callBack = viewCallBack

    override fun bindData(view: View?, data: DetailBookMarketInfoDto?) {
        // A null dto leaves the previously bound title in place.
        data ?: return
        binding?.apply {
            tvTitle.text = data.text
        }
    }

    override fun isMatch(data: DetailBookMarketInfoDto?): Boolean {
        return data?.type == 9
    }

    override fun initView(view: View) {
        binding = LayoutBookDetailVipBeenViewBinding.bind(view)
        view.setOnClickListener { viewItem -> handleClick(viewItem) }
    }

    override fun applyTheme() {
        binding?.apply {
            val theme = isThemeMode
            // Each branch sets the root, the line, the title and both icons, so switching modes in
            // either direction leaves no styling behind from the other mode. Resource 0 removes
            // the line background in theme mode.
            if (theme) {
                applyThemeBackground(root)
                val color = SettingManager.getInstance().getThemeColor()
                tvTitle.setTextColor(color)
                vLine.setBackgroundResource(0)
                ViewCompat.setBackground(
                    ivLeftV, ResourceUtils2.getTintDrawable(
                        color,
                        R.drawable.book_detail_vip_been_view_content_icon_left
                    )
                )
                ViewCompat.setBackground(
                    ivRightV, ResourceUtils2.getTintDrawable(
                        color,
                        R.drawable.book_detail_vip_been_view_content_icon_right
                    )
                )
            } else {
                root.setBackgroundResource(R.drawable.bg_book_detail_vip_been_view)
                vLine.setBackgroundResource(R.drawable.book_detail_vip_been_view_v_bg)
                tvTitle.setTextColor(ResourceUtils2.getColor(R.color.book_detail_vip_been_view_content_text))
                ivLeftV.setBackgroundResource(R.drawable.book_detail_vip_been_view_content_icon_left)
                ivRightV.setBackgroundResource(R.drawable.book_detail_vip_been_view_content_icon_right)
            }
        }
    }

    @SensorsDataInstrumented
    private fun handleClick(view: View) {
        // This reads the base class's data property, not a bindData parameter. Navigation happens
        // before setActive(false) and before the tracking call.
        val href = data.href
        ActionRouter.navigate(view, href, null)
        setActive(false)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
