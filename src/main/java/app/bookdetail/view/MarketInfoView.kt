/*
 * Shows a market-info block with a caption and an action button for a dto of type 4, using the
 * same holder base as the discount block. bindView creates the binding and wires the button to the
 * data's href. bindData hides the root for a null dto and otherwise fills the button text and
 * caption. refreshStyle applies night or day colours. Every method that touches views returns
 * early until bindView has stored the binding.
 */
package app.bookdetail.view

import activity.ActivityUtils
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.view.isVisible
import com.tormelin.ApplicationInit
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.databinding.BookDetailBundleLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingManager
import graphics.DrawableUtils
import router.ActionRouter
import utils.DimenUtils

class MarketInfoView(
    viewStub: AsyncViewStub,
    val viewCallBack: BookDetailCallBack
) :
    BookDetailHolderBase(viewStub, viewCallBack) {

    private var binding: BookDetailBundleLayoutBinding? = null

    /**
     * Only a non-null dto whose type is 4 counts as visible; null and every other type do not.
     */
    override fun isVisibleFor(dto: DetailBookMarketInfoDto?): Boolean =
        dto != null && dto.type == 4

    override fun bindData(view: View?, dto: DetailBookMarketInfoDto?) {
        val binding = this.binding ?: return
        // Unlike the discount block, a null dto hides the root here instead of leaving it
        // unchanged.
        if (dto == null) {
            binding.root.isVisible = false
            return
        }
        binding.root.isVisible = true

        binding.btn.text = dto.hrefText
        binding.likeCountTv.text = dto.text
    }

    override fun bindView(view: View) {
        val binding = BookDetailBundleLayoutBinding.bind(view)
        this.binding = binding

        // Only the button is clickable, not the whole block; clicks that isClickable rejects for
        // the button id are dropped before navigating and tracking with false.
        binding.btn.setOnClickListener {
            if (!DimenUtils.isClickable(it.id, 800)) {
                return@setOnClickListener
            }
            val data = this.data

            ActionRouter.doAction(it, data?.href, null)
            trackEvent(false)
        }
    }

    override fun refreshStyle() {
        val binding = this.binding ?: return
        val mainView = binding.root
        // Night mode takes the caption colour from settings and lets the base class style the
        // background and the button, with an 11 dp size passed for the button. The icon drops to
        // 0.87 alpha unless fullAlpha is set.
        if (nightMode) {
            applyNightBackground(mainView)

            val color = SettingManager.getInstance().getTextColor()
            applyNightButton(binding.btn, DimenUtils.dp2px(11F))
            binding.likeCountTv.setTextColor(color)
            binding.likeIcon.alpha = if (fullAlpha) 1f else 0.87f
        } else {
            // The icon alpha is reset because an earlier night pass may have lowered it. The block
            // and the button then get left-to-right gradients, with 10 dp corners for the block
            // and 11 dp for the button.
            binding.likeIcon.alpha = 1f
            binding.likeCountTv.setTextColor(Color.parseColor("#7d482a"))
            val bgDrawable = DrawableUtils.createGradientDrawable(
                mainView.context,
                intArrayOf(
                    Color.parseColor("#ffebdb"),
                    Color.parseColor("#ffe5d9")
                ),
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                DimenUtils.dp2px(10f).toInt()
            )
            mainView.background = bgDrawable

            val btn = binding.btn
            val drawable = DrawableUtils.createGradientDrawable(
                btn.context,
                intArrayOf(
                    Color.parseColor("#ff8a4e"),
                    Color.parseColor("#ff6b1e")
                ),
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                ActivityUtils.dp2px(ApplicationInit.baseContext, 11f).toInt()
            )

            btn.setTextColor(Color.WHITE)
            btn.background = drawable
        }
    }

 }
