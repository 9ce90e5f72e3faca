/*
 * Shows a time-limited banner, with a description and a countdown, for market info whose type is 1
 * or 2. onBindView wires a countdown listener that holds the page callback only weakly, and a
 * guarded root click that routes to the data's href and reports a click. bindData starts or hides
 * the countdown from the remaining time, onExposed reports exposure and restarts ticking, and
 * applyTheme switches between reader-theme colors and a fixed palette. All view work waits for the
 * binding created in onBindView.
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
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.BookDetailLimitedTimeLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto
import com.tormelin.setting.SettingManager
import com.tormelin.widgets.CustomCountDowView
import java.lang.ref.WeakReference

/**
 * 限免折扣横条
 */
class LimitedTimeBannerHolder(
    viewStub: AsyncViewStub,
    val viewCallBack: BookDetailCallBack
) : BookDetailHolderBase(viewStub, viewCallBack) {
    /**
     * Set in onBindView; bindData, onExposed and applyTheme return early while it is null.
     */
    private var limitedTimeBinding: BookDetailLimitedTimeLayoutBinding? = null
    override fun matchesData(data: DetailBookMarketInfoDto?): Boolean {
        // Types 1 and 2 both select this banner, and null data matches neither.
        return data?.type == 1 || data?.type == 2
    }

    override fun onBindView(view: View) {
        limitedTimeBinding = BookDetailLimitedTimeLayoutBinding.bind(view).apply {

            // The listener is a nested class with no outer reference and reaches the callback only
            // through a WeakReference, so the countdown view does not keep the callback from being
            // collected.
            val countdownListener = LimitedTimeCountdownListener(WeakReference(viewCallBack))
            cdv.setOnCountdownListener(1000, countdownListener)

            cdv.setDayWordTxtPaddingLR(DimenUtils.dp2px(5f), ActivityUtils.dp2px(ApplicationInit.appContext, 5f))

            root.setOnClickListener {
                // 800 ms repeat guard keyed on the tapped view's id; href is read from data at tap
                // time.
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

    class LimitedTimeCountdownListener(val reference: WeakReference<BookDetailCallBack>) :
        CountdownView.CountdownListener<CustomCountDowView> {
        override fun onTick(cv: CustomCountDowView?, time: Long) {

        }

        override fun onEnd(cv: CustomCountDowView?) {
            // Hides the countdown when it finishes, then notifies the callback only if it has not
            // been collected.
            cv?.let { cv.visibility = View.GONE }
            reference.get()?.onCountdownEnd()
        }
    }

    override fun bindData(view: View?, item: DetailBookMarketInfoDto?) {
        // A null item leaves the views as they were, whereas the svip and whole-book banners hide
        // their root.
        val binding = limitedTimeBinding ?: return
        if (item == null) {
            return
        }

        // Example: a localEndTime 90000 ms after now gives left 90000, so the countdown shows and
        // starts from 90000; an end time that has already passed gives left ≤ 0 and hides it.
        val left = item.localEndTime - System.currentTimeMillis()
        val hasTime = left > 0
        if (!hasTime) {
            binding.cdv.visibility = View.GONE
        } else {
            binding.cdv.visibility = View.VISIBLE
            binding.cdv.start(left)
        }

        binding.tvDesc.text = item.text
    }

    override fun onExposed() {
        // The exposure report runs even when the binding does not exist yet.
        trackBanner(true)
        val binding = limitedTimeBinding ?: return
        // Only a shown countdown is stopped and resumed; a hidden one is left alone.
        if (binding.cdv.visibility == View.VISIBLE) {
            binding.cdv.stop()
            binding.cdv.resume()
        }
    }

    override fun applyTheme() {
        val binding = limitedTimeBinding ?: return
        val isSystem = followReaderTheme
        if (isSystem) {
            applyReaderBackground(binding.root)
            val color: Int = SettingManager.getInstance().getTextColor()
            binding.tvDesc.setTextColor(color)
            // Resource id 0 clears the highlight image here, and the other branch sets it back;
            // the icon is dimmed to 0.87 outside day mode.
            binding.ivHl.setImageResource(0)
            binding.ivIcon.alpha = if (isDayMode) 1f else 0.87f
            applyReaderCountdownStyle(binding.cdv)
        }
        else {
            binding.ivIcon.alpha = 1f
            binding.ivHl.setImageResource(R.drawable.book_detail_limit_time_high_light)
            binding.tvDesc.setTextColor(Color.parseColor("#503c28"))
            binding.cdv.setTimeBgColor(Color.parseColor("#99ffffff"))
            binding.cdv.setTimeTextColor(Color.parseColor("#8d6a4a"))
            binding.cdv.setWordTextColor(Color.parseColor("#8d6a4a"))
            binding.cdv.setSuffixTextColor(Color.parseColor("#8d6a4a"))
            val colors = intArrayOf(Color.parseColor("#f9d7ab"), Color.parseColor("#ffd7a4"))
            // Left-to-right gradient of the two colors, with 10 dp passed as the last argument.
            binding.root.background = DrawableUtils.createRoundGradient(
                binding.root.context,
                colors,
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                DimenUtils.dp2px(10f)
            )
        }
    }
}
