/*
 * Shows the whole-book purchase banner for market info of type 3, with original and buyout prices,
 * a description, an optional discount tag and a buy button. onBindView builds the tag's gradient,
 * puts a guarded click on the button that routes to the data's href and reports a click, and
 * strikes through the old price. bindData fills in prices and texts and shows the tag only when a
 * discount string is present. applyTheme picks reader-theme or fixed colors, and in reader theme
 * outside day mode it lays a night mask over the tag.
 */
package app.bookdetail.view

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import activity.ActivityUtils
import dimen.DimenUtils
import graphics.ColorUtils
import graphics.DrawableUtils
import router.ActionRouter
import resource.ResourceUtils
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.databinding.BookDetailWholeBookLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingManager

/**
 * 全本购买
 */
class WholeBookBannerHolder(
    viewStub: AsyncViewStub,
    val viewCallBack: BookDetailCallBack
) : BookDetailHolderBase(viewStub, viewCallBack) {
    /**
     * Set in onBindView; bindData and applyTheme return early while it is null.
     */
    private var wholeBookBinding: BookDetailWholeBookLayoutBinding? = null
    override fun matchesData(data: DetailBookMarketInfoDto?) = data?.type == 3

    override fun onBindView(view: View) {
        wholeBookBinding = BookDetailWholeBookLayoutBinding.bind(view).apply {
            //标签背景
            tvTag.background = DrawableUtils.createGradient(
                tvTag.context,
                intArrayOf(Color.parseColor("#ff6565"), Color.parseColor("#ff2727")),
                GradientDrawable.Orientation.TL_BR
            ).also { drawable ->
                val cornerRadius = DimenUtils.dp2px(7f).toFloat()
                // 7 dp for the first three corner pairs and zero for the last, so in
                // GradientDrawable's top-left, top-right, bottom-right, bottom-left order the
                // bottom-left corner stays square.
                drawable.cornerRadii = DrawableUtils.radii(
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0f, 0f
                )
            }

            tvOpWhole.setOnClickListener {
                // 800 ms repeat guard keyed on the button id; href comes from data at tap time.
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

            // OR-ing keeps any paint flags already set while adding the strike-through.
            tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    override fun bindData(view: View?, item: DetailBookMarketInfoDto?) {
        val binding = wholeBookBinding ?: return
        if (item == null) {
            // Null data hides the banner, and the next non-null bind shows it again.
            binding.root.visibility = View.GONE
            return
        }

        binding.root.visibility = View.VISIBLE
        // Example: price 120 shows as 120 followed by the coins string, while buyoutPrice is shown
        // as its bare number.
        binding.tvOldPrice.text = item.price.toString() + ResourceUtils.getString(R.string.coins)
        binding.tvPrice.text = item.buyoutPrice.toString()
        binding.tvOpWhole.text = item.hrefText
        binding.tvDesc.text = item.text
        // A null or empty disCount hides the tag; otherwise the tag shows that text.
        if (TextUtils.isEmpty(item.disCount)) {
            binding.tvTag.visibility = View.GONE
        }
        else {
            binding.tvTag.visibility = View.VISIBLE
            binding.tvTag.text = item.disCount
        }
    }

    override fun applyTheme() {
        val binding = wholeBookBinding ?: return
        val isSystem = followReaderTheme
        if (isSystem) {
            // Reader theme paints bgLayout rather than root, and takes the old price color from
            // the reader text color at 0.7 alpha.
            applyReaderBackground(binding.bgLayout)
            val color: Int = SettingManager.getInstance().getTextColor()
            applyReaderButtonStyle(binding.tvOpWhole, DimenUtils.dp2px(11f))
            binding.tvDesc.setTextColor(color)
            binding.tvPrice.setTextColor(color)
            binding.tvOldPrice.setTextColor(ColorUtils.applyAlpha(color, 0.7f))

            // Outside day mode the mask from createBackground sits over the tag as its foreground,
            // so the tag's own gradient background stays in place beneath it.
            if (isDayMode) {
                binding.tvTag.foreground = null
            }
            else {
                binding.tvTag.foreground = createBackground()
            }
        }
        else {
            // Clears any mask left over from an earlier reader-theme pass.
            binding.tvTag.foreground = null
            // 背景
            val colors = intArrayOf(
                Color.parseColor("#fbede2"),
                Color.parseColor("#f7d6c8")
            )
            val bgDrawable = DrawableUtils.createRoundGradient(
                binding.bgLayout.context,
                colors,
                GradientDrawable.Orientation.TL_BR,
                0,
                0,
                DimenUtils.dp2px(10f)
            )
            binding.bgLayout.background = bgDrawable

            // 按钮
            val tvOpSvip = binding.tvOpWhole
            val colorsBt = intArrayOf(
                Color.parseColor("#ff8a4e"),
                Color.parseColor("#ff6b1e")
            )
            val bgDrawableBt = DrawableUtils.createRoundGradient(
                tvOpSvip.context,
                colorsBt,
                GradientDrawable.Orientation.TL_BR,
                0,
                0,
                ActivityUtils.dp2px(ApplicationInit.appContext, 11f)
            )
            tvOpSvip.background = bgDrawableBt
            tvOpSvip.setTextColor(Color.WHITE)

            binding.tvDesc.setTextColor(Color.parseColor("#875744"))

            val colorPrice = Color.parseColor("#7d482a")
            binding.tvPrice.setTextColor(colorPrice)
            // Old price uses the price color at 0.5 alpha here, against 0.7 in the reader branch.
            binding.tvOldPrice.setTextColor(ColorUtils.applyAlpha(colorPrice, 0.5f))
        }
    }

    /**
     * Uses the same 7 dp corners with a square bottom-left as the tag background, so the mask
     * follows the tag's outline.
     */
    private fun createBackground(): GradientDrawable {
        val cornerRadius = DimenUtils.dp2px(7f).toFloat()
        val colorValue = ResourceUtils.getColor(R.color.color_night_mask)
        return DrawableUtils.createRoundDrawable(
            context2,
            colorValue,
            Color.TRANSPARENT,
            0,
            DrawableUtils.radii(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0f, 0f
            )
        )
    }
}
