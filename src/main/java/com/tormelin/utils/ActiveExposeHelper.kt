package com.tormelin.utils

import android.view.View
import app.tracking.TrackingHelper
import com.tormelin.netprotocol.data.ActiveData
import com.tormelin.widgets.CustomCountDowView

/**
 * The countdown of a limited-time activity on an offer: it shows the seconds the activity has
 * left (hidden when it has none), and while it shows, its exposure is reported with the time left.
 */
object ActiveExposeHelper {

    @JvmStatic
    fun bind(activeData: ActiveData?, countdownView: CustomCountDowView?) {
        countdownView ?: return
        val secondsLeft = activeData?.actLeftTime ?: 0
        countdownView.visibility = if (secondsLeft > 0) View.VISIBLE else View.GONE
        if (secondsLeft > 0) {
            countdownView.start(secondsLeft * 1000L)
        } else {
            countdownView.stop()
        }
    }

    @JvmStatic
    fun expose(activeData: ActiveData?, countdownView: CustomCountDowView?) {
        if (activeData == null || countdownView == null || countdownView.visibility != View.VISIBLE) {
            return
        }
        TrackingHelper.sendPositionEvent(countdownView, activeData.costKey, (countdownView.leftTime / 1000).toInt(), "active_countdown", true)
    }
}
