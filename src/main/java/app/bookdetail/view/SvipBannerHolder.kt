/*
 * Shows the svip price banner, with a description, an icon and an action button, for market info
 * of type 5. onBindView puts a guarded click on the button that routes to the current data's href
 * and reports a click. bindData hides the whole banner for null data and otherwise fills in text
 * and hrefText. applyTheme styles it either from the reader theme or from fixed gradients.
 */
package app.bookdetail.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import activity.ActivityUtils
import dimen.DimenUtils
import graphics.DrawableUtils
import router.ActionRouter
import com.tormelin.ApplicationInit
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.databinding.BookDetailSvipLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingManager

/**
 * svip价格横条
 */
class SvipBannerHolder(
    viewStub: AsyncViewStub,
    val viewCallBack: BookDetailCallBack
) : BookDetailHolderBase(viewStub, viewCallBack) {
    /**
     * Set once onBindView runs; bindData and applyTheme return early before then.
     */
    private var svipBinding: BookDetailSvipLayoutBinding? = null
    override fun matchesData(data: DetailBookMarketInfoDto?): Boolean {
        return data?.type == 5
    }

    override fun onBindView(view: View) {
        svipBinding = BookDetailSvipLayoutBinding.bind(view).apply {
            tvOpSvip.setOnClickListener {
                // 800 ms repeat guard keyed on the button id; data is read at tap time, not
                // captured when the view is bound.
                if (!DimenUtils.canClick(it.id, 800)) {
                    return@setOnClickListener
                }

                ActionRouter.execute(
                    it,
                    data?.href,
                    null
                )

                trackBanner(false)
            }
        }
    }

    override fun bindData(view: View?, item: DetailBookMarketInfoDto?) {
        val binding = svipBinding ?: return
        if (item == null) {
            // Null data hides the banner root, and a later non-null bind shows it again.
            binding.root.visibility = View.GONE
            return
        }

        binding.root.visibility = View.VISIBLE
        binding.tvDesc.text = item.text
        binding.tvOpSvip.text = item.hrefText
    }

    override fun applyTheme() {
        val binding = svipBinding ?: return
        val isSystem = followReaderTheme
        // Reader-theme branch: reader background, reader button style with an 11 dp radius, the
        // settings text color, and the icon at 0.87 alpha outside day mode.
        if (isSystem) {
            applyReaderBackground(binding.root)
            val color: Int = SettingManager.getInstance().getTextColor()
            applyReaderButtonStyle(binding.tvOpSvip, DimenUtils.dp2px(11f))
            binding.tvDesc.setTextColor(color)
            binding.ivSvipIcon.alpha = if (isDayMode) 1f else 0.87f
        }
        else {
            // Resets the icon alpha to 1, undoing any dimming from an earlier reader-theme pass.
            binding.ivSvipIcon.alpha = 1f
            binding.tvDesc.setTextColor(Color.parseColor("#333333"))
            // 背景
            val colors = intArrayOf(
                Color.parseColor("#f9dcb3"),
                Color.parseColor("#fcecd4"),
                Color.parseColor("#f8d7aa")
            )
            // Three-stop left-to-right gradient with 10 dp passed as the last argument, for the
            // banner background.
            val bgDrawable = DrawableUtils.createRoundGradient(
                binding.root.context,
                colors,
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                DimenUtils.dp2px(10f)
            )
            binding.root.background = bgDrawable
            // 按钮
            val tvOpSvip = binding.tvOpSvip
            val colorsBt = intArrayOf(
                Color.parseColor("#534b41"),
                Color.parseColor("#3e3228")
            )
            // The button gets its own two-color gradient with 11 dp as the last argument, the same
            // value the reader branch passes, plus white text.
            val bgDrawableBt = DrawableUtils.createRoundGradient(
                tvOpSvip.context,
                colorsBt,
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                ActivityUtils.dp2px(ApplicationInit.appContext, 11f)
            )
            tvOpSvip.setTextColor(Color.WHITE)
            tvOpSvip.background = bgDrawableBt
        }
    }
}
