/*
 * Countdown listener for the shelf card dialog: ticks do nothing, and the end of the countdown
 * asks the dialog holder for new cost info.
 */
package com.tormelin.shelfpop

import com.tormelin.common.view.CountdownView
import com.tormelin.widgets.CustomCountDowView
import java.lang.ref.WeakReference

/**
 * 此监听不持有强引用
 */
class ShelfCardCountdownListener(viewHolder: WeakReference<ShelfCardDialogViewHolder>) :
    CountdownView.CountDownListener<CustomCountDowView> {
    private val reference = viewHolder

    override fun onCountdownTick(customCountDowView: CustomCountDowView?, millisUntilFinished: Long) {
    }

    override fun onEnd(customCountDowView: CustomCountDowView?) {
        // If the holder has already been collected, get() returns null and the end event is
        // ignored.
        val strong = reference.get()
        strong?.requestCostInfo()
    }
}
