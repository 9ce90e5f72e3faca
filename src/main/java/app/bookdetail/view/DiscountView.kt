/*
 * Shows a market-info block for a dto whose type is 6. The block has a countdown to the dto's
 * local end time and a styled price line. The base class supplies data, nightMode, fullAlpha and
 * the show and visibility hooks. bindView must run first to create the binding, because bindData,
 * updatePrice, onShow and refreshStyle all return early while it is null. bindData starts or hides
 * the countdown and then restyles the price, and refreshStyle recolours the children for the
 * current mode before restyling the price as well.
 */
package app.bookdetail.view

import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.common.view.CountdownView
import com.tormelin.common.view.ShapeUtils
import com.tormelin.databinding.BookDetailDiscountViewLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingManager
import com.tormelin.widgets.CustomCountDowView
import graphics.ColorUtils
import graphics.DrawableUtils
import router.ActionRouter
import utils.DimenUtils
import java.lang.ref.WeakReference

class DiscountView(
    viewStub: AsyncViewStub,
    private val viewCallBack: BookDetailCallBack
) :
    BookDetailHolderBase(viewStub, viewCallBack) {

    /**
     * Null until bindView runs; every method that touches views checks it and does nothing without
     * it.
     */
    private var binding: BookDetailDiscountViewLayoutBinding? = null

    /**
     * Keeps the callback only through a weak reference, so the countdown view's listener does not
     * hold the callback alive; if it is gone, onEnd still hides the timer.
     */
    private class CountdownEndListener(callBack: BookDetailCallBack) :
        CountdownView.CountdownListener<CustomCountDowView> {
        private val callBackRef: WeakReference<BookDetailCallBack> = WeakReference(callBack)

        override fun onEnd(v: CustomCountDowView?) {
            v?.isVisible = false
            callBackRef.get()?.onCountdownEnd()
        }

        override fun onTick(v: CustomCountDowView?, remaining: Long) {}
    }

    /**
     * The tracking call comes before the binding check, so it runs even before bindView; a visible
     * countdown is stopped and started again on each show.
     */
    override fun onShow() {
        trackEvent(true)

        val binding = this.binding ?: return
        if (binding.countDownView.isVisible) {
            binding.countDownView.stop()
            binding.countDownView.start()
        }
    }

    override fun isVisibleFor(dto: DetailBookMarketInfoDto?): Boolean =
        dto != null && dto.type == 6

    override fun bindData(view: View?, dto: DetailBookMarketInfoDto?) {
        val binding = this.binding ?: return
        if (dto == null) {
            return
        }

        // Remaining time is the end timestamp minus now: an end time of 10,000 and a current time
        // of 4,000 leave 6,000, which shows and starts the countdown, while any result at or below
        // zero hides it.
        val endTime = dto.localEndTime - System.currentTimeMillis()

        if (endTime <= 0) {
            binding.countDownView.isVisible = false
        } else {
            binding.countDownView.isVisible = true
            binding.countDownView.startCountdown(endTime)
        }
        // The price text comes from the base class's data rather than from dto.
        updatePrice()
    }

    fun updatePrice() {
        val viewData = this.data ?: return
        val binding = this.binding ?: return

        // In night mode the red is dimmed to 0.87 alpha unless fullAlpha is set; day mode, or
        // night mode with fullAlpha, uses plain red.
        val priceColor = if (nightMode && !fullAlpha) {
            ColorUtils.applyAlpha(Color.RED, 0.87f)
        } else {
            Color.RED
        }

        val styledPrice = ShapeUtils.styleText(
            getContext(),
            viewData.text,
            priceColor,
            false,
            true,
            DimenUtils.sp2px(15F).toInt()
        )

        binding.priceTv.text = styledPrice
    }

    override fun bindView(view: View) {
        val binding = BookDetailDiscountViewLayoutBinding.bind(view)
        this.binding = binding

        // The value 1000 is passed straight to the countdown view; when the countdown ends, the
        // listener hides the timer and calls onCountdownEnd.
        binding.countDownView.setOnCountdownListener(1000, CountdownEndListener(viewCallBack))
        // Clicks that isClickable rejects for this view id are dropped; otherwise the router gets
        // the current href, which is null while data is null, and tracking with false follows.
        binding.root.setOnClickListener {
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
        val view = binding.root
        // Night mode uses the base class's night background and countdown styling and clears the
        // highlight icon background. Day mode sets fixed colours and a rounded background with 10
        // dp corners.
        if (nightMode) {
            applyNightBackground(view)
            binding.priceTv.setTextColor(SettingManager.getInstance().getTextColor())
            binding.subscribeIco.setBackgroundResource(0)
            binding.likeIcon.alpha = if (fullAlpha) 1f else 0.87f
            applyNightCountdown(binding.countDownView)
        } else {
            binding.likeIcon.alpha = 1f
            binding.subscribeIco.setBackgroundResource(R.drawable.book_detail_discount_heigh_light)
            binding.priceTv.setTextColor(Color.parseColor("#852517"))
            binding.countDownView.setTimeBgColor(Color.parseColor("#80ffffff"))

            val textColor = Color.parseColor("#7e2424")
            binding.countDownView.setTimeTextColor(textColor)
            binding.countDownView.setWordTextColor(textColor)
            binding.countDownView.setSuffixTextColor(textColor)

            val bgDrawable = DrawableUtils.createRoundDrawable(
                view.context,
                Color.parseColor("#ffe2de"),
                0,
                0,
                DimenUtils.dp2px(10f).toInt()
            )
            view.background = bgDrawable
        }
        // The price is restyled after every mode change, because its colour depends on nightMode
        // and fullAlpha.
        updatePrice()
    }
}
