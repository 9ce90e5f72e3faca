/*
 * Renders one coin-bundle bubble in the chapter pay list: a white rounded card with coin, gift and
 * free-card rows, plus a gradient outline shown only for the default offer. initView styles the
 * bound layout once and creates a CoinOfferBubble for the view. bindData fills that bubble from
 * the row's charge item, onAttach reports exposure, and onRelease frees the bubble helper. The
 * binding field also marks whether initView has run, since bindData and releaseHelper both return
 * early while it is null.
 */
package com.tormelin.bookread.text.readfile

import android.graphics.Color
import android.view.View
import com.tormelin.R
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.LayoutChapterPayCoinBundleStyle2Binding
import com.tormelin.netprotocol.data.RechargeMixingAreaVo
import com.tormelin.utilfile.view.ViewUtils
import com.tormelin.widgets.CustomCountDowView
import dimen.dpF
import pay.CoinOfferExposure
import recharge.ChargeRowItem
import shape.ShapeUtils
import app.tracking.Exposable
import drawableutil.DrawableUtils

class PayCoinBubbleHolder(
    countdownCallback: CountdownView.CountdownListener<CustomCountDowView>? = null,
    val darkStyle: Boolean = false
) : PayCoinBundleAdapter.BaseCoinHolder(countdownCallback), Exposable {
    var payHelper: CoinOfferBubble? = null
    private var binding: LayoutChapterPayCoinBundleStyle2Binding? = null

    /**
     * Does nothing before initView has set the binding, so releasing an uninitialised holder never
     * touches the helper.
     */
    private fun releaseHelper() {
        if (binding == null) return
        payHelper?.release()
    }

    override fun onRelease() {
        releaseHelper()
    }

    override fun initView(convertView: View) {
        convertView.setOnClickListener(this)

        binding = LayoutChapterPayCoinBundleStyle2Binding.bind(convertView).apply {
            // The white background and the selected outline share one 8dp radius, so their corners
            // line up.
            val bubbleCornerRadius = 8f.dpF
            val itemDrawable = DrawableUtils.createRoundDrawable(convertView.context, Color.WHITE, 0, 0, bubbleCornerRadius)
            contentBg.background = itemDrawable
            val colors = intArrayOf(Color.parseColor("#fff9e8"), Color.parseColor("#ffebc3"))
            ShapeUtils.setStrokeGradient(selectBg, bubbleCornerRadius, Color.parseColor("#ffbc3b"), colors)

            coinIcon.setImageResource(R.drawable.icon_chapter_pay_coin)
            giftIcon.setImageResource(R.drawable.icon_chapter_pay_gift)
            freeCardIcon.setImageResource(R.drawable.icon_free_card_charge)

            // Dark style passes two brown colours to all three labels' setTextColors; light style
            // keeps the colours from the layout.
            if (darkStyle) {
                val lineColors = intArrayOf(Color.parseColor("#a24d00"), Color.parseColor("#602e00"))
                coinText.setTextColors(*lineColors)
                giftText.setTextColors(*lineColors)
                freeCardText.setTextColors(*lineColors)
            }

        }

        payHelper = CoinOfferBubble(convertView, countdownListener = countdownCallback)

        releaseHelper()
    }

    override fun bindData(convertView: View, data: RechargeMixingAreaVo) {
        // The local copy shadows the field and gives a non-null binding for the rest of the
        // method.
        val binding = binding ?: return
        val row = data as? ChargeRowItem ?: return
        payHelper?.bind(row.chargeItem)
        // The outline shows only when isDefault is exactly true; a null charge item or a null flag
        // hides it.
        ViewUtils.setVisible(binding.selectBg, row.chargeItem?.isDefault == true)
    }

    override fun onAttach() {
        super.onAttach()
        // data may be null here, in which case a null charge item is passed to the tracker.
        CoinOfferExposure.trackExpose(data?.chargeItem, null)
    }

}
