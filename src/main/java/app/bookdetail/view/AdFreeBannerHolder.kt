/*
 * Shows an ad-free promotion banner inside a lazily inflated stub on the book detail page.
 * onBindView runs once the stub's view exists: it creates the binding and wires the countdown,
 * button and banner click handlers. bindData shows or hides the banner and starts the countdown
 * from the data's end time. applyTheme picks colours for normal or reader style. onPause stops a
 * running countdown. All of these do nothing while binding is still null, so binding must be set
 * before they take effect.
 */
package app.bookdetail.view

import adfree.AdFreeListLauncher
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.view.isVisible
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.BookDetailAdReadViewLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.netprotocol.data.AdFreeListHeaderVo
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingManager
import com.tormelin.widgets.CustomCountDowView
import com.tormelin.zone.bookstore.AdFreeBubbleHolder
import dimen.DimenUtils
import graphics.ColorUtils
import graphics.DrawableUtils
import java.lang.ref.WeakReference
import router.ActionRouter

//  免广告提示
class AdFreeBannerHolder(
    viewStub: AsyncViewStub,
    val viewCallBack: BookDetailCallBack
) : BookDetailHolderBase(viewStub, viewCallBack) {

    /**
     * Stays null until onBindView runs.
     */
    private var binding: BookDetailAdReadViewLayoutBinding? = null

    /**
     * A single header object is created on first use and reused by every bindData call.
     */
    private val header: AdFreeListHeaderVo by lazy { createHeaderVo() }
    private var adViewHelper: AdFreeBubbleHolder? = null

    private fun createHeaderVo(): AdFreeListHeaderVo {
        return AdFreeListHeaderVo()
    }

    override fun bindData(currentView: View?, data: DetailBookMarketInfoDto?) {
        binding?.run {
            // This return leaves bindData itself, not just the run block, so a null data hides the
            // banner and skips everything below.
            if (data == null) {
                root.isVisible = false
                return
            }

            root.isVisible = true
            adText.text = data.text

            val endTime = data.localEndTime
            // localEndTime is compared with the wall clock in milliseconds. For example, an end
            // time 10000 ms ahead gives leaveTime 10000 and starts the countdown from that value.
            // An end time at or before now hides the countdown instead.
            val leaveTime = endTime - System.currentTimeMillis()
            if (leaveTime > 0) {
                countdownView.isVisible = true
                countdownView.start(leaveTime)
            } else {
                countdownView.isVisible = false
            }

            header.hasAdFreeNum = true
            adViewHelper?.setData(header)
        }
    }


    override fun hasData(data: DetailBookMarketInfoDto?): Boolean {
        // Only data whose type equals 7 counts as data for this holder.
        return data?.type == 7
    }

    override fun onBindView(view: View) {
        binding = BookDetailAdReadViewLayoutBinding.bind(view).apply {
            adViewHelper = AdFreeBubbleHolder(payBubbleStub)

            // The listener reaches the callback only through a WeakReference, so the countdown
            // does not keep the callback strongly reachable. If the callback has been collected,
            // onEnd just hides the view.
            class AdFreeCountdownListener(val reference: WeakReference<BookDetailCallBack>) :
                CountdownView.CountdownListener<CustomCountDowView> {
                override fun onTick(view: CustomCountDowView?, time: Long) {

                }

                override fun onEnd(view: CustomCountDowView?) {
                    view?.isVisible = false

                    reference.get()?.onAdFreeCountdownEnd()
                }
            }

            val reference = WeakReference(viewCallBack)
            countdownView.setOnCountdownListener(1000, AdFreeCountdownListener(reference))

            adFreeButton.setOnClickListener { v ->
                if (v == null) {
                    return@setOnClickListener
                }

                // The button builds a new header with hasAdFreeNum false and adFreeTip taken from
                // the holder's data. It does not touch the shared header, which bindData sets to
                // true.
                val info = AdFreeListHeaderVo()
                info.hasAdFreeNum = false
                info.adFreeTip = this@AdFreeBannerHolder.data?.adFreeTip

                AdFreeListLauncher.show(v, info)
            }

            root.setOnClickListener { v ->
                if (DimenUtils.canClick(v.id, 800)) {
                    ActionRouter.open(v, data?.href, null)

                    setPaused(false)
                }

            }
        }
    }

    override fun applyTheme() {
        binding?.run {
            // The pixel value of 10 dp rounds the root background and, as a float, the button's
            // corner radii.
            val itemRadius = DimenUtils.dp2px(10f)
            val buttonColor: Int

            if (!isReaderStyle) {
                adFreeButton.alpha = 1f

                val colors = intArrayOf(
                    Color.parseColor("#f9d7ab"),
                    Color.parseColor("#ffd7a4")
                )
                root.background = DrawableUtils.createGradientDrawable(
                    root.context,
                    colors,
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    0,
                    0,
                    itemRadius
                )

                countdownView.setTimeBgColor(Color.parseColor("#99ffffff"))
                Color.parseColor("#8d6a4a").apply {
                    countdownView.setTimeTextColor(this)
                    countdownView.setWordTextColor(this)
                    countdownView.setSuffixTextColor(this)
                }

                adText.setTextColor(Color.parseColor("#503c28"))

                adFreeButton.setTextColor(Color.parseColor("#a48971"))
                buttonColor = Color.parseColor("#99ffffff")
                highlightImage.setImageDrawable(null)
                highlightImage.setImageResource(R.drawable.book_detail_limit_time_high_light)
                highlightImage.isVisible = true
            } else {
                applyReaderBackground(root)

                val color = SettingManager.getInstance().getTextColor()
                highlightImage.setImageResource(0)
                adText.setTextColor(color)
                // In reader style, currentVisible decides the button's look: alpha 1 over white at
                // 0.87 alpha when true, or alpha 0.87 over white at 0.15 alpha when false.
                adFreeButton.alpha = if (currentVisible) 1f else 0.87f
                applyCountdownStyle(countdownView)
                adFreeButton.setTextColor(color)
                buttonColor = ColorUtils.applyAlpha(Color.WHITE, if (currentVisible) 0.87f else 0.15f)
            }

            val radius = itemRadius.toFloat()
            adFreeButton.background = DrawableUtils.createRoundDrawable(
                themeContext,
                buttonColor,
                0,
                0,
                DrawableUtils.radii(0f, 0f, radius, radius, 0f, 0f, radius, radius)
            )

            // Runs after all colours are set on this holder's views.
            adViewHelper?.updateVisibleState()
        }
    }

    override fun onPause() {
        setPaused(true)
        binding?.run {
            // Only a visible countdown is stopped and reset. A countdown hidden because its time
            // was already over is left alone.
            if (countdownView.visibility == View.VISIBLE) {
                countdownView.stop()
                countdownView.reset()
            }
        }
    }
}
