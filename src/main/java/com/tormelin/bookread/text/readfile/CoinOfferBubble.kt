package com.tormelin.bookread.text.readfile

import android.view.View
import android.widget.TextView
import com.tormelin.R
import com.tormelin.common.view.CountdownView
import com.tormelin.netprotocol.data.ChargeItem_3707
import com.tormelin.utilfile.view.ViewUtils
import com.tormelin.widgets.CustomCountDowView

/**
 * Fills a coin offer's bubble from its charge item: the coins (its title), the gift (extStr) and
 * the free card (freeCardStr), each line shown only with a text, and the countdown of the
 * offer's activity while it has time left.
 */
class CoinOfferBubble(
    val view: View,
    val countdownListener: CountdownView.CountdownListener<CustomCountDowView>? = null
) {
    private val countdown: CustomCountDowView? = SvipPanelHolder.findCountdown(view)

    fun bind(item: ChargeItem_3707?) {
        setLine(R.id.coin_text, R.id.coin_icon, item?.title)
        setLine(R.id.gift_text, R.id.gift_icon, item?.extStr)
        setLine(R.id.free_card_text, R.id.free_card_icon, item?.freeCardStr)
        val countdown = countdown ?: return
        val secondsLeft = item?.activeData?.actLeftTime ?: 0
        ViewUtils.setVisible(countdown, secondsLeft > 0)
        if (secondsLeft > 0) {
            countdown.setOnCountdownListener(1000, countdownListener)
            countdown.start(secondsLeft * 1000L)
        } else {
            countdown.stop()
        }
    }

    /** Stops the countdown. */
    fun release() {
        countdown?.stop()
    }

    private fun setLine(textId: Int, iconId: Int, text: String?) {
        val shown = !text.isNullOrEmpty()
        view.findViewById<TextView>(textId)?.let {
            it.text = text
            ViewUtils.setVisible(it, shown)
        }
        ViewUtils.setVisible(view.findViewById(iconId), shown)
    }
}
