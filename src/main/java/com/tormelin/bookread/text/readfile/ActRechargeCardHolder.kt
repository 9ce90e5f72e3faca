/*
 * Shows one activity-recharge card in the coin bundle list by delegating to an
 * ActRechargeView2Holder. initView binds the zone layout and builds that inner holder, passing it
 * the item binder, the load flag and this holder's countdown callback. bindData then gives it the
 * card info of a ChargeRowItem, and onAttach asks it to expose. initView must run first, because
 * until then the inner holder is null and both later calls do nothing.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import com.tormelin.bookread.text.readfile.actrecharge.ActRechargeView2Holder
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.LayoutShopCoinActivityZoneLayoutBinding
import com.tormelin.netprotocol.data.RechargeMixingAreaVo
import com.tormelin.widgets.CustomCountDowView
import com.tormelin.zone.adapter.creator.ItemBinder
import recharge.ChargeRowItem
import app.tracking.Exposable

class ActRechargeCardHolder(
    countDownListener: CountdownView.CountdownListener<CustomCountDowView>,
    val itemCallback: ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder>,
    val loadFlag: Boolean
) : PayCoinBundleAdapter.BaseCoinHolder(countDownListener), Exposable {
    /**
     * Null until initView runs; every later use goes through a safe call, so an uninitialised
     * holder is skipped.
     */
    var actRechargeHolder: ActRechargeView2Holder? = null

    private fun clearState() {
    }

    override fun onAttach() {
        super.onAttach()
        actRechargeHolder?.expose()
    }

    override fun getViewType(): Int {
        // Constant for every instance, unlike SubscribeCardHolder, which derives its view type
        // from the card height.
        return 0
    }

    override fun isClickEnabled(): Boolean {
        return false
    }

    override fun initView(convertView: View) {
        convertView.setOnClickListener(this)
        actRechargeHolder = ActRechargeView2Holder(
            LayoutShopCoinActivityZoneLayoutBinding.bind(convertView).avsLayoutActRechargeView,itemCallback,loadFlag
        ).apply {
            // The callback is copied once at init; a callback set on this holder afterwards does
            // not reach the inner holder.
            countdownCallback = this@ActRechargeCardHolder.countdownCallback
        }
    }

    override fun bindData(convertView: View, data: RechargeMixingAreaVo) {
        // Any item that is not a ChargeRowItem leaves the previous card content in place.
        val row = data as? ChargeRowItem ?: return
        actRechargeHolder?.setData(row.cardInfo)
    }

    override fun onRelease() {
    }
}
