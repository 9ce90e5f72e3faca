/*
 * Passes a successful pay-card payment to the holder's HolderEvent, which schedules reloads; the
 * launch callback does nothing.
 */
package com.tormelin.shelf.shelftop

import com.tormelin.frame.pay.PayNotifier

class CardRechargeSuccessListener(val holder: BookShelfTopGroupViewHolder) : PayNotifier.PayListener {
    override fun onLaunchPay() {
    }

    override fun onPaySuccess(result: PayNotifier.PayResult?) {
        holder.holderEvent.onRechargeSuccess()
    }
}
