/*
 * Shows a charge item's title and price and turns a tap into a pay request. pay copies the item's
 * fields into RechargeParams, registers a pay-result observer and then routes the params' action
 * url. A successful payment calls listener.onRechargeSuccess. Exposure reports the item's own
 * rechargeSensorsData, not a holder-wide value, and is skipped while no item is bound.
 */
package com.tormelin.shelf.shelftop

import android.view.View
import android.widget.TextView
import com.tormelin.R
import com.tormelin.bookshelf.ShelfAdViewHolder
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.frame.pay.PayNotifier
import com.tormelin.netprotocol.data.ChargeItem_3707
import com.tormelin.pay.PayHelper
import com.tormelin.zone.ndaction.RequestPayNdAction
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import router.ActionRouter

/**
 * The recharge item at the top of the shelf: its title and price; a tap pays for it from the
 * shelf's pay source, and a paid item makes the shelf load its top again.
 */
class ShelfTopRechargeHolder(
    viewStub: AsyncViewStub,
    val reload: ShelfAdViewHolder.ReloadCallback,
    private val listener: BookShelfTopGroupViewHolder.ShelfTopListener
) : AsyncViewStubHolder<ChargeItem_3707>(viewStub) {

    /**
     * Set from outside before a tap and copied into each pay request as it stands at tap time; it
     * stays null if never set.
     */
    var paySource: String? = null

    private var titleView: TextView? = null
    private var buttonView: TextView? = null

    fun bindData(item: ChargeItem_3707?) {
        setData(item)
    }

    override fun onBindView(anchorView: View) {
        titleView = anchorView.findViewById(R.id.g13_panel_title)
        buttonView = anchorView.findViewById(R.id.g13_panel_button)
        anchorView.setOnClickListener { pay(it) }
    }

    override fun inflate2(anchorView: View?, data: ChargeItem_3707?) {
        data ?: return
        titleView?.text = data.title
        // The price is shown through its plain toString, with no currency or decimal formatting
        // applied here.
        buttonView?.text = data.price.toString()
    }

    private fun pay(view: View) {
        val item = data ?: return
        val rechargeParams = RequestPayNdAction.RechargeParams()
        rechargeParams.code = item.code
        rechargeParams.shopItemId = item.shopItemId.toString()
        rechargeParams.itemId = item.itemId
        // money takes price through toInt, which drops any fraction: if price is 6.9, money is 6.
        // actualPrice is passed on unchanged.
        rechargeParams.money = item.price.toInt()
        rechargeParams.actualPrice = item.actualPrice
        rechargeParams.id = item.id
        rechargeParams.paySource = paySource
        rechargeParams.rechargeSensorsData = item.rechargeSensorsData
        rechargeParams.customData = item.customData
        rechargeParams.elementId = PayConstants.BOOKSHELF_TOP.elementId
        // The observer is registered before routing, so it is in place when the pay flow starts
        // and reports back.
        PayHelper.observePayResult(activity, object : PayNotifier.PayListener {
            override fun onLaunchPay() {
            }

            override fun onPaySuccess(result: PayNotifier.PayResult?) {
                listener.onRechargeSuccess()
            }
        })
        ActionRouter.route(view, rechargeParams.toActionUrl(), null)
    }

    override fun onExposed() {
        val item = data ?: return
        TrackingHelper.sendViewExposure(view, position, item.rechargeSensorsData, PayConstants.BOOKSHELF_TOP.elementId)
    }
}
