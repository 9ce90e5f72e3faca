/*
 * Hosts one subscribe card in the coin list by wrapping a PayCardHolder built on the layout's view
 * stub. initView binds the layout, creates the presenter with this holder as its host and the
 * given style mode, and routes the presenter's card clicks to notifyItemClick. bindData passes the
 * item's newBonus card to the presenter, and onAttach asks it to expose. As host, this holder
 * answers isCardAvailable through isHostEnabled, and it reports the presenter's card height as its
 * view type.
 */
package com.tormelin.bookread.text.readfile

import android.view.View
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.LayoutShopCoinSubscribeCardLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.CardInfo
import com.tormelin.netprotocol.data.RechargeMixingAreaVo
import com.tormelin.widgets.CustomCountDowView
import com.tormelin.zone.adapter.creator.ItemBinder
import app.tracking.Exposable
import java.lang.ref.WeakReference

class SubscribeCardHolder(
    countdownCallback: CountdownView.CountdownListener<CustomCountDowView>?,
    private val alwaysShow: Boolean = false,
    val mode: Int =  PayCardHolder.STYLE_MIXED,
) : PayCoinBundleAdapter.BaseCoinHolder(countdownCallback), Exposable,
    PayCardHolder.PayCardHost {
    var cardPresenter: PayCardHolder? = null
    var cardBinding: LayoutShopCoinSubscribeCardLayoutBinding? = null

    private fun clearState() {

    }

    /**
     * Hidden when the owning adapter holds one item or none; otherwise shown only if alwaysShow
     * was set. With no adapter yet, alwaysShow alone decides.
     */
    override fun isVisibleOnMulti(): Boolean {
        val ownerAdapter = adapter
        if (ownerAdapter != null && ownerAdapter.itemCount <= 1) {
            return false
        }
        return alwaysShow
    }

    override fun onAttach() {
        super.onAttach()
        cardPresenter?.expose()
    }

    override fun initView(convertView: View) {
        convertView.setOnClickListener(this)

        val ref = WeakReference(this)

        cardBinding = LayoutShopCoinSubscribeCardLayoutBinding.bind(convertView).apply {
            cardPresenter = PayCardHolder(subscribeCardStub, countdownCallback, ref.get()).apply {
                this.style = mode
            }
            cardPresenter?.setClickListener(object : ItemBinder<CardInfo, AsyncViewStubHolder<CardInfo>> {
                // A click on the card is forwarded as a click on this whole list item.
                override fun onItemClick(t: AsyncViewStubHolder<CardInfo>?) {
                    notifyItemClick()
                }

                // Left empty; exposure of this card is requested from onAttach instead.
                override fun onItemExpose(t: AsyncViewStubHolder<CardInfo>?) {
                }
            })
        }
    }


   override fun bindData(convertView: View, data: RechargeMixingAreaVo) {
       // Items without a newBonus card keep whatever card was shown before.
       val item = data.newBonus ?: return
       cardPresenter?.setData(item)
    }

    override fun getViewType(): Int {
        // Returns 0 while no presenter exists; otherwise the card height serves as the view type,
        // so cards of different heights report different types.
        return cardPresenter?.cardHeight ?: 0
    }

    override fun onRelease() {
    }

    override fun isCardAvailable(): Boolean {
        return isHostEnabled()
    }

}
