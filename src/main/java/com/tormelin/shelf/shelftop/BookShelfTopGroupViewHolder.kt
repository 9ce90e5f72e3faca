/*
 * Drives the bookshelf's top area from a Response_3525. When the stub's view is bound, onBindView
 * creates one sub-holder per stub in the sign-in binding, and inflate2 then gives each sub-holder
 * its part of topRes. Loading, pause, resume and exposure calls are passed on to those
 * sub-holders, so the book timers, the banner and the pay panels stop and restart together. A
 * click on a VIP item or a pay card builds recharge parameters, hands a success listener to
 * PayHelper.observePayResult and routes to the pay action URL. A successful payment comes back
 * through HolderEvent, which reloads the shelf up to three times at growing delays while the
 * activity stays resumed.
 */
package com.tormelin.shelf.shelftop

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.tormelin.bookread.text.readfile.PayCardHolder
import com.tormelin.bookread.text.readfile.SvipPanelHolder
import com.tormelin.bookread.text.readfile.VipItemView
import com.tormelin.bookshelf.BookShelfActivity
import com.tormelin.bookshelf.ShelfAdViewHolder
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.SignInBookShelfBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.CardInfo
import com.tormelin.netprotocol.response.Response_3525
import com.tormelin.pay.PayHelper
import com.tormelin.recharge.RechargeManager
import com.tormelin.widgets.CustomCountDowView
import com.tormelin.zone.adapter.creator.ItemBinder
import com.tormelin.zone.ndaction.RequestPayNdAction
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import router.ActionRouter
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import utils.ActivityUtils

/**
 * reload is the callback that every refresh path ends in: a finished countdown, a recharge
 * success, and the recharge, watch-ad and limit-card holders it is passed to.
 */
class BookShelfTopGroupViewHolder(
    shelfAct: BookShelfActivity,
    viewStub: AsyncViewStub,
    val reload: ShelfAdViewHolder.ReloadCallback
) : AsyncViewStubHolder<Response_3525>(viewStub), CountdownView.CountdownListener<CustomCountDowView> {

    /**
     * HolderEvent reads the activity through this reference, and checks that the activity is not
     * destroyed, before it launches the delayed reloads.
     */
    val activityRef: WeakReference<BookShelfActivity> = WeakReference(shelfAct)
    val viewStub2: AsyncViewStub = viewStub
    private val shelfActivity: BookShelfActivity = shelfAct
    /**
     * This is one shared listener, created in init as a HolderEvent. It is passed to the recharge,
     * watch-ad, book, limit-card and banner holders, and both pay listeners call it.
     */
    internal val holderEvent: ShelfTopListener

    //特权卡
    private var svipHolder: SvipPanelHolder? = null

    //充值
    private var rechargeHolder: ShelfTopRechargeHolder? = null

    //付费卡
    private var cardHolder: PayCardHolder? = null

    //看广告卡
    private var watchAdHolder: ShelfTopWatchAdHolder? = null

    //书籍
    private var bookHolder: ShelfTopBookHolder? = null

    //限时卡
    private var limitCardHolder: LimitCardHolder? = null

    //横幅
    private var bannerHolder: BannerHolder? = null

    /**
     * Stays null until onBindView runs. Its root is the view that is reported with exposure and
     * countdown tracking.
     */
    private var signInBinding: SignInBookShelfBinding? = null

    /**
     * Read only inside onBindView, so it must be set before the view is bound to have any effect.
     * It goes to SvipPanelHolder and becomes the card holder's firstOfferEnabled.
     */
    var useCompactLayout: Boolean = false

    init {
        this.holderEvent = HolderEvent()
    }

    /**
     * Runs when a reload begins. Book timers and the banner pause, and the recharge, watch-ad,
     * card and svip holders enter their loading state. onLoadingFinished undoes each of these
     * steps.
     */
    override fun onLoadingStarted() {
        if (bookHolder != null) {
            bookHolder?.pauseTimers()
        }
        if (rechargeHolder != null) {
            rechargeHolder?.beginLoading()
        }
        if (watchAdHolder != null) {
            watchAdHolder?.beginLoading()
        }
        if (cardHolder != null) {
            cardHolder?.beginLoading()
        }
        if (svipHolder != null) {
            svipHolder?.beginLoading()
        }
        if (bannerHolder != null) {
            bannerHolder?.paused = true
        }
    }

    override fun onLoadingFinished() {
        if (watchAdHolder != null) {
            watchAdHolder?.endLoading()
        }
        if (rechargeHolder != null) {
            rechargeHolder?.endLoading()
        }
        if (bookHolder != null) {
            // Book timers restart by clearing paused, which is the counterpart of the pauseTimers
            // call made when loading began.
            bookHolder?.paused = false
        }
        if (cardHolder != null) {
            cardHolder?.endLoading()
        }
        if (svipHolder != null) {
            svipHolder?.endLoading()
        }
        if (bannerHolder != null) {
            bannerHolder?.paused = false
        }
    }

    /**
     * The shelf went to the background: the book timers and the banner wait, as while loading.
     */
    fun onPause() {
        bookHolder?.pauseTimers()
        bannerHolder?.paused = true
    }

    /**
     * Counterpart of onPause: it clears paused on the same two holders.
     */
    fun onResume() {
        bookHolder?.paused = false
        bannerHolder?.paused = false
    }

    /**
     * Only the recharge, card and svip holders report exposure from here.
     */
    override fun onExposed() {
        if (rechargeHolder != null) {
            rechargeHolder?.expose()
        }
        if (cardHolder != null) {
            cardHolder?.expose()
        }
        if (svipHolder != null) {
            svipHolder?.expose()
        }
    }

    /**
     * Returns early until the view is inflated, because every sub-holder is created in onBindView
     * and would still be null. If topRes is null, each holder is bound with null.
     */
    override fun inflate2(view: View?, response: Response_3525?) {
        if (!isViewInflated) return

        if (response == null) return

        watchAdHolder?.bindData(response.videoTaskInfo)
        bookHolder?.sensorsData = response.sensorsData

        if (bookHolder != null) {
            bookHolder?.bind(response.topRes?.topBooks)
        }
        if (rechargeHolder != null) {
            rechargeHolder?.paySource = response.topRes?.paySource
        }
        if (rechargeHolder != null) {
            rechargeHolder?.bindData(response.topRes?.chargeItem)
        }
        if (cardHolder != null) {
            cardHolder?.setData(response.topRes?.cardInfo)
        }
        if (svipHolder != null) {
            svipHolder?.setData(response.topRes?.svipItem)
        }
        if (limitCardHolder != null) {
            limitCardHolder?.bind(response.topRes?.cardFreeBearLimit)
        }
        if (bannerHolder != null) {
            bannerHolder?.sensorsData = response.sensorsData
        }
        if (bannerHolder != null) {
            bannerHolder?.bind(response.topRes?.topBookActivity)
        }

        // After binding, a countdown-view event is sent with the response's sensorsData. The last
        // argument is true here and false when the event is sent from onRechargeExposed.
        TrackingHelper.sendCountdownView(
            signInBinding?.root ?: null, null, 0, "", response.sensorsData, PayConstants.BOOKSHELF_TOP.elementId, true
        )
    }

    /**
     * Builds all sub-holders from the binding's stubs. One RechargeManager is shared by the svip
     * panel and the pay card holder.
     */
    override fun onBindView(view: View) {
        signInBinding = SignInBookShelfBinding.bind(view)
        val signInBinding = signInBinding ?: return

        svipHolder =
            SvipPanelHolder(signInBinding.svipGroupStub, useCompactLayout)

        val recharge = RechargeManager(
            activity,
            RechargeManager.DEFAULT_SOURCE
        )
        svipHolder?.setRechargeManager(recharge)
        svipHolder?.setDisplayStyle(SvipPanelHolder.STYLE_SHELF)
        svipHolder?.setHost(this)
        // On a VIP item click, the item's price and ids are copied into RechargeParams. paySource
        // is taken from the currently bound response and is null when none is bound. The
        // parameters are then turned into the action URL to route to.
        svipHolder?.setListener(object : VipItemView.VipItemListener {
            override fun onItemClick(view: VipItemView?) {
                view ?: return
                val anchorView = view.anchorView

                val rechargeParams = RequestPayNdAction.RechargeParams()
                val item = view.currentData
                rechargeParams.code = item.code
                rechargeParams.shopItemId = item.shopItem.toString()
                rechargeParams.itemId = item.itemId
                rechargeParams.money = item.price
                rechargeParams.actualPrice = item.actualPrice
                val paySource = data?.topRes?.paySource
                rechargeParams.id = item.id.toInt()
                rechargeParams.paySource = paySource
                rechargeParams.rechargeSensorsData = item.rechargeSensorsData
                rechargeParams.customData = item.customData
                rechargeParams.elementId = PayConstants.BOOKSHELF_TOP.elementId

                val linkUrl =
                    rechargeParams.toActionUrl()

                // The success listener is registered before routing, so a payment started by this
                // click ends in holderEvent.onRechargeSuccess and the delayed reloads.
                PayHelper.observePayResult(activity, RechargeSuccessListener(this@BookShelfTopGroupViewHolder))

                // 埋点更新到payaction
                ActionRouter.route(anchorView, linkUrl, null)
            }

            override fun onItemExpose(view: VipItemView?) {
                reportRecharge(view)
            }
        })

        rechargeHolder = ShelfTopRechargeHolder(
            signInBinding.rechargeGroupStub, reload, holderEvent
        )

        cardHolder = PayCardHolder(
            signInBinding.cardGroupStub,
            this, null
        )

        cardHolder?.let {
            it.firstOfferEnabled = useCompactLayout
            it.style = PayCardHolder.STYLE_SMALL
            it.rechargeHelper = recharge
            // A card click builds the same parameters as a VIP click, but it reads cardId and
            // shopItemId from CardInfo, uses CardRechargeSuccessListener, and also calls
            // onRechargeExposed after routing.
            it.setClickListener(object : ItemBinder<CardInfo, AsyncViewStubHolder<CardInfo>> {
                override fun onItemClick(viewHolder: AsyncViewStubHolder<CardInfo>?) {
                    viewHolder ?: return
                    // A holder that has no bound card does nothing when clicked.
                    val item = viewHolder.data ?: return

                    val rechargeParams = RequestPayNdAction.RechargeParams()
                    rechargeParams.code = item.code
                    rechargeParams.shopItemId = item.shopItemId.toString()
                    rechargeParams.itemId = item.itemId
                    rechargeParams.money = item.price
                    rechargeParams.actualPrice = item.actualPrice
                    val paySource = data?.topRes?.paySource
                    rechargeParams.id = item.cardId.toInt()
                    rechargeParams.paySource = paySource
                    rechargeParams.rechargeSensorsData = item.rechargeSensorsData
                    rechargeParams.customData = item.customData
                    rechargeParams.elementId = PayConstants.BOOKSHELF_TOP.elementId

                    val linkUrl = rechargeParams.toActionUrl()

                    PayHelper.observePayResult(activity, CardRechargeSuccessListener(this@BookShelfTopGroupViewHolder))

                    ActionRouter.route(viewHolder.anchorView, linkUrl, null)
                    holderEvent.onRechargeExposed()
                }

                override fun onExpose(viewHolder: AsyncViewStubHolder<CardInfo>?) {
                    reportCardRecharge(viewHolder)
                }
            })
        }

        watchAdHolder = ShelfTopWatchAdHolder(
            shelfActivity,
            signInBinding.watchAdGroupStub,
            holderEvent, reload
        )
        bookHolder = ShelfTopBookHolder(
            shelfActivity,
            signInBinding.bookGroupStub, holderEvent
        )
        limitCardHolder = LimitCardHolder(
            signInBinding.limitCardGroupStub, reload, holderEvent
        )
        bannerHolder = BannerHolder(signInBinding.bannerGroupStub, holderEvent)
    }

    /**
     * 曝光时上报
     *
     * @param itemBinder 付费项Binder
     */
    private fun reportRecharge(itemBinder: VipItemView?) {
        // Returns when the view or its current item is null. Otherwise it reports the item's
        // position and its rechargeSensorsData under the BOOKSHELF_TOP element id.
        val dto = itemBinder?.currentData ?: return
        val position = itemBinder.position

        TrackingHelper.sendViewExposure(
            signInBinding?.root, position, dto.rechargeSensorsData, PayConstants.BOOKSHELF_TOP.elementId
        )
    }

    /**
     * 曝光时上报
     *
     * @param itemBinder 付费项Binder
     */
    private fun reportCardRecharge(itemBinder: AsyncViewStubHolder<CardInfo>?) {
        // Unlike reportRecharge, this skips reporting entirely while the binding has not been
        // created yet.
        if (signInBinding == null) return

        itemBinder ?: return
        val dto = itemBinder.data ?: return
        val position = itemBinder.position

        TrackingHelper.sendViewExposure(
            signInBinding?.root, position, dto.rechargeSensorsData, PayConstants.BOOKSHELF_TOP.elementId
        )
    }

    /**
     * A finished countdown reloads the whole shelf through the callback; onTick does nothing.
     */
    override fun onEnd(view: CustomCountDowView?) {
        reload.onReload()
    }

    override fun onTick(view: CustomCountDowView?, millisUntilFinished: Long) {
    }

    private inner class HolderEvent : ShelfTopListener {

        /**
         * Does nothing if the activity is gone or destroyed. Otherwise a coroutine in the
         * activity's lifecycleScope reloads the shelf and stops at the first check that finds the
         * activity below RESUMED.
         */
        override fun onRechargeSuccess() {
            val act = activityRef.get()
            if (ActivityUtils.isDestroyed(act)) {
                return
            }
            if (act != null) {
                act.lifecycleScope.launch {
                    //延迟加载
                    delay(2000)
                    if (!act.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        return@launch
                    }
                    reload.onReload()
                    // Reloads happen at 2000 ms, then 2000 + 3000 = 5000 ms, then 5000 + 5000 =
                    // 10000 ms after the success.
                    delay(3000)
                    if (!act.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        return@launch
                    }
                    reload.onReload()
                    delay(5000)
                    if (!act.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        return@launch
                    }
                    reload.onReload()
                }
            }
        }

        /**
         * Sends a countdown tracking event for the bound response, or nothing if no response is
         * bound yet.
         */
        override fun onRechargeExposed() {
            data?.let {
                TrackingHelper.sendCountdownView(
                    signInBinding?.root ?: null,
                    null,
                    0, "",
                    it.sensorsData,
                    PayConstants.BOOKSHELF_TOP.elementId,
                    false
                )
            }
        }
    }

    //书架置顶区域回调
    interface ShelfTopListener {
        fun onRechargeSuccess()

        fun onRechargeExposed()
    }

    //是否要显示置顶控件
    override fun hasData(response3525: Response_3525?): Boolean {
        // Shows the area when a video task is both enabled and present, or when topRes is present,
        // because && binds tighter than ||. For example, showVideo true with a null videoTaskInfo
        // and a null topRes gives false.
        if (response3525 == null) return false

        return response3525.showVideo && response3525.videoTaskInfo != null || response3525.topRes != null
    }
}
