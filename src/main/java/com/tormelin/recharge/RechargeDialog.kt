/*
 * Runs a recharge popup: a view holder that binds RechargeData into its layout and is hosted by
 * the nested Host dialog fragment that show() creates. onBindView must run first, since it builds
 * the binding, the pay-method adapter, the section binders and the discount presenter; without a
 * binding applyRechargeData returns before storing data. Data arrives through bindData, and
 * through setData from onQueryResponse, then flows through applyRechargeData to every section, the
 * pay list, title, tip, countdown and first-recharge offer. A finished countdown may trigger a
 * cost query that refills the sections, and the pay button starts a payment whose success
 * dismisses the dialog. Both async callbacks hold the dialog only weakly, and tracking reads the
 * countdown's remaining seconds and the data's tags.
 */
package com.tormelin.recharge

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder
import com.tormelin.frame.dialogfragment.DialogFragmentHelper
import androidx.recyclerview.widget.LinearLayoutManager
import textutil.StringUtils
import com.tormelin.R
import com.tormelin.bookread.text.readfile.ChapterFileHelper
import com.tormelin.bookread.text.readfile.ScrollLightView
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.common.view.CountdownView
import com.tormelin.common.view.ShapeUtils
import com.tormelin.databinding.DialogRechargeBaseBinding
import com.tormelin.frame.pay.PayNotifier
import com.tormelin.netprotocol.data.LimitTimePopVo
import com.tormelin.netprotocol.data.ThirdPayInfo
import com.tormelin.netprotocol.response.Response_3721
import com.tormelin.pay.PayHelper
import com.tormelin.pay.PriceTextUtil
import com.tormelin.pay.SubsInterfereHelper
import com.tormelin.pay.ThirdPayInfoV726Adapter
import com.tormelin.utilfile.view.ViewUtils
import com.tormelin.widgets.CustomCountDowView
import com.tormelin.widgets.RollingTextView
import com.tormelin.zone.ndaction.RequestPayNdAction
import charge.fetch.CostRequest
import app.tracking.TrackingHelper
import app.tracking.PayConstants
import viewutil.DrawableUtils
import viewutil.ViewTags
import ui.ActivityNavigator
import apputil.ActivityUtils
import v4.BaseViewHolder
import binder.CardInfoBinder
import binder.ChargeItemBinder
import binder.ExposeTracker
import binder.RechargeListener
import binder.SvipBannerBinder
import binder.SvipBinder
import resutil.ResourceUtils2
import payutil.ThirdPayUtils
import rechargeview.RechargeViewBinderHelper
import java.lang.ref.WeakReference
import analytics.AutoUnlockOptions

class RechargeDialog(
    val activity: FragmentActivity?,
    val position: Int,
    val listener: RechargeListener?
) : BaseViewHolder<RechargeData>(activity!!, R.layout.dialog_recharge_base),
    CountdownView.CountdownListener<View>,
    RechargeDiscountNotifyDialog.RechargeDiscountListener,
    RollingTextView.ScrollEndListener,
    View.OnClickListener {

    /**
     * Forwards a successful payment to onPayDialogClosed; the weak reference does not keep the
     * dialog alive, so a result arriving after it is collected is dropped.
     */
    private class PayCallback(
        private val reference: WeakReference<RechargeDialog>
    ) : PayNotifier.PayListener {

        override fun onLaunchPay() {
        }

        override fun onPaySuccess(result: PayNotifier.PayResult?) {
            reference.get()?.onPayDialogClosed()
        }
    }

    /**
     * Receives the cost query started by loadCostRecommend and hands the response to
     * onQueryResponse, ignoring the index; as with PayCallback, nothing happens once the dialog is
     * collected.
     */
    private class QueryCallback(
        private val reference: WeakReference<RechargeDialog>
    ) : CostRequest.CostCallback {

        override fun onCostLoaded(response: Response_3721?, index: Int) {
            reference.get()?.onQueryResponse(response)
        }
    }

    /**
     * The section binders are created in onBindView over view stubs and stay null until then, so
     * every use goes through a safe call.
     */
    var chargeItemBinder: ChargeItemBinder? = null
    var cardInfoBinder: CardInfoBinder? = null
    var svipBinder: SvipBinder? = null
    var svipBannerBinder: SvipBannerBinder? = null
    /**
     * Adapter for the horizontal pay-method list; its first selected item is the method a payment
     * uses.
     */
    var payAdapter: ThirdPayInfoV726Adapter? = null
    var binding: DialogRechargeBaseBinding? = null
    /**
     * The highlight bubble currently on the pay button, kept so it can be dismissed before being
     * replaced or when the dialog closes.
     */
    var tipBubble: ScrollLightView? = null
    var discountPresenter: DiscountPresenter? = null
    var exposeTracker: ExposeTracker? = null
    /**
     * The enriched data last applied by applyRechargeData, read by tracking, payment and the
     * countdown end handler; null until a bind with a binding succeeds.
     */
    var data: RechargeData? = null
    /**
     * Chosen once at construction from position: the return-recommend position uses the return
     * entrance, any other the default; its id is the entrance code in click, expose and close
     * tracking.
     */
    val entrance = if (isReturnRecommend()) {
        PayConstants.RECHARGE_RETURN
    } else {
        PayConstants.RECHARGE_DEFAULT
    }
    /**
     * Chapter info of the host activity, passed to click and expose tracking.
     */
    val readerContext = ChapterFileHelper.getChapterInfo(activity)
    /**
     * Per-position recharge manager; its source is updated on each bind, and it feeds the discount
     * presenter, the discount notice and the expose tracker key.
     */
    val rechargeSource = RechargeManager(activity, position)

    /**
     * Empty string when no data is bound or the data has no report tag, so tracking always gets a
     * non-null value.
     */
    private val reportTag: String
        get() {
            val presented = data ?: return ""
            return presented.getReportTag() ?: ""
        }

    private val primaryTag: String
        get() {
            val presented = data ?: return ""
            return presented.getPrimaryTag() ?: ""
        }

    /**
     * Null when there is no adapter or nothing is selected; the pay button passes this value to
     * the payment call.
     */
    val selectedPayInfo: ThirdPayInfo?
        get() {
            val adapter = payAdapter ?: return null
            val selectedItems = adapter.getSelectItems()
            if (selectedItems.isNullOrEmpty()) return null
            return selectedItems[0]
        }

    /**
     * Whole seconds left on the countdown, or 0 when there is no binding or the countdown is
     * hidden; for example 12500 ms left gives 12500 / 1000 = 12, the fraction dropped.
     */
    fun getCountdownRemaining(): Int {
        val view = binding
        if (view != null) {
            val counter = view.countDown
            if (counter != null) {
                val isCounting = counter.visibility == View.VISIBLE
                if (isCounting) return (counter.leftTime / 1000).toInt()
            }
        }
        return 0
    }

    /**
     * Reports a pay-method item with the bound data's tracking data; initial is true for the
     * list-wide report on show and false for a tapped method. Does nothing before data is bound.
     */
    fun trackPayItem(
        button: View?,
        payInfo: ThirdPayInfo?,
        initial: Boolean
    ) {
        val presenter = data ?: return
        ThirdPayUtils.trackPayItem(button, payInfo, presenter.trackData, null, initial)
    }

    /**
     * Show-time sequence: start the countdown, send the initial click and the expose events,
     * report the pay list, reset its exposed flag, then show the discount notice and expose the
     * tracker. With no data bound nothing is tracked.
     */
    override fun onShow() {
        val presenter = data ?: return
        val mask = binding
        val countdownView = mask?.countDown
        RechargeViewBinderHelper.startCountdown(presenter, countdownView)
        val entranceCode = entrance.id
        trackRechargeClick(entranceCode, true)
        trackRechargeExpose()
        val pager = binding
        trackPayItem(pager?.payList, null, true)
        ViewTags.setExposed(binding?.payList, false)
        reportExposure()
    }

    /**
     * Shows one run of the highlight bubble on the pay button, 10 dp from it; the previous bubble
     * is dismissed only after the new one is shown, then tipBubble is replaced.
     */
    fun showTipBubble() {
        val dialogBinding = binding ?: return
        val bubbleColor = Color.parseColor("#ffb40b")
        val bubbleMargin = ActivityUtils.dp2px(10f)
        val bubble = ScrollLightView.showOnWithParams(
            dialogBinding.buttonLight,
            bubbleColor,
            bubbleMargin.toFloat()
        )
        bubble.showWithRepeatCount(1)
        clearTipBubble()
        tipBubble = bubble
    }

    /**
     * Picks the default pay method from the data's list and applies both; null data leaves the
     * view unchanged.
     */
    override fun bindData(view: View?, rechargeData: RechargeData?) {
        val presenter = rechargeData ?: return
        val methods = ThirdPayUtils.getDefaultPayInfo(presenter.payInfoList)
        applyRechargeData(rechargeData, methods)
    }

    override fun onLaunchPay() {
    }

    /**
     * Fills the first-recharge banner from the card package when present, otherwise from the
     * subscription item.
     */
    fun bindFirstRechargeOffer(rechargePayInfo: RechargeData) {
        val dialogBinding = binding ?: return
        val cardPackage = rechargePayInfo.cardInfo
        val subscriptionData = rechargePayInfo.svipItem
        val offer = cardPackage?.firstRechargeInfo ?: subscriptionData?.firstRechargeInfo
        // With no offer, or later with no remark, the banner's visibility is left as it was; only
        // an empty description hides it.
        if (offer == null) return
        val descriptionText = offer.description
        if (descriptionText.isNullOrEmpty()) {
            dialogBinding.firstOfferParent.visibility = View.GONE
            return
        }
        val remark = cardPackage?.describe ?: subscriptionData?.describe
        if (remark == null) return
        // Both price texts use mode 0 for the card and for the subscription item alike.
        val firstPrice = if (cardPackage != null) PriceTextUtil.getCardPriceTextByMode(
            cardPackage,
            0
        ) else PriceTextUtil.getSvipPriceTextByMode(subscriptionData, 0)
        val firstCurrency = if (cardPackage != null) PriceTextUtil.getCardSubPriceTextByMode(
            cardPackage,
            0
        ) else PriceTextUtil.getSvipSubPriceText(subscriptionData)
        // {0} becomes the price and {1} the sub-price text; for example "{0} now, then {1}" with
        // texts A and B reads "A now, then B". Each replace covers every occurrence.
        val formattedDescription = offer.description
            .replace(
                oldValue = "{0}",
                newValue = firstPrice
            )
            .replace(
                oldValue = "{1}",
                newValue = firstCurrency
            )
        dialogBinding.firstOfferText.text = formattedDescription
        dialogBinding.firstOfferDesc.text = remark
        dialogBinding.firstOfferParent.visibility = View.VISIBLE
    }

    /**
     * Combines the data with the chosen pay method and pushes the result into every part of the
     * dialog; called on bind and again whenever another method is tapped.
     */
    fun applyRechargeData(
        presolver: RechargeData?,
        defaultAccount: ThirdPayInfo?
    ) {
        val enriched = RechargeData.withPayInfo(presolver, defaultAccount)
        // Before onBindView creates the binding this returns without storing anything, so data
        // stays as it was.
        val dialogBinding = binding ?: return
        data = enriched
        rechargeSource.setSource(enriched.source)
        cardInfoBinder?.setData(enriched.cardInfo)
        chargeItemBinder?.setData(enriched.chargeItem)
        // The subscription item feeds both the subscription section and its banner.
        val subscriptionData = enriched.svipItem
        val activeSvip = svipBinder
        activeSvip?.setData(subscriptionData)
        val banner = svipBannerBinder
        banner?.setData(subscriptionData)
        val payAccounts = enriched.payInfoList
        // With no methods the pay list is hidden and the adapter keeps whatever it held before.
        val hasPayAccounts = payAccounts != null && payAccounts.size > 0
        ViewUtils.setVisible(dialogBinding.payList, hasPayAccounts)
        if (hasPayAccounts) {
            val adapter = payAdapter
            adapter?.setDataArray(payAccounts)
            val activeAdapter = payAdapter
            activeAdapter?.setSelectItem(defaultAccount)
        }
        dialogBinding.titleText.text = enriched.rollingText
        val discountPresenter = discountPresenter
        discountPresenter?.bind(enriched, this)
        // The tip label is shown only for non-empty tip text.
        val tipText = enriched.getTipText()
        val noTipText = StringUtils.isEmpty(tipText)
        val rechargeSource = dialogBinding.tipView
        ViewUtils.setVisible(rechargeSource, !noTipText)
        if (!noTipText) {
            dialogBinding.tipView.text = tipText
        }
        val timer = dialogBinding.countDown
        RechargeViewBinderHelper.bindCountdown(enriched, timer)
        // Wider side margins when a label is shown
        val margin = if (StringUtils.isEmpty(enriched.getLabel())) 20f else 33f
        // No label gives 20 dp and a label gives 33 dp; the same margin goes on both sides of the
        // light view and of the price panel.
        val sideMargin = ActivityUtils.dp2px(margin)
        val marginTop = dialogBinding.buttonLight.layoutParams
        // Both casts require the parents to give these views margin layout params; any other type
        // throws ClassCastException.
        val toastLayoutParams = marginTop as ViewGroup.MarginLayoutParams
        toastLayoutParams.setMarginStart(sideMargin)
        toastLayoutParams.setMarginEnd(sideMargin)
        val showDownButton = dialogBinding.panelPrice.layoutParams
        val mLayoutParams = showDownButton as ViewGroup.MarginLayoutParams
        mLayoutParams.setMarginStart(sideMargin)
        mLayoutParams.setMarginEnd(sideMargin)
        val tracker = exposeTracker
        tracker?.setData(enriched)
        // Runs last, using the same enriched data as the sections above.
        bindFirstRechargeOffer(enriched)
    }

    override fun onPaySuccess(result: PayNotifier.PayResult?) {
    }

    /**
     * With no bubble shown this only clears the already-null field.
     */
    fun clearTipBubble() {
        val currentTip = tipBubble
        currentTip?.dismiss()
        tipBubble = null
    }

    /**
     * Called on show and after each pay-method change: asks the helper to show the discount notice
     * for the current data and source with this as listener, then fires the expose tracker.
     */
    fun reportExposure() {
        RechargeViewBinderHelper.showDiscountNotify(
            data,
            rechargeSource,
            this
        )
        exposeTracker?.expose()
    }

    /**
     * Passes popup visibility from the discount notice to the presenter.
     */
    override fun onPopupVisibilityChanged(visible: Boolean) {
        discountPresenter?.setPopupVisible(visible)
    }

    /**
     * Pay id of the bound data, or empty when there is none.
     */
    val payId: String
        get() {
            val presenter = data ?: return ""
            return presenter.getPayId() ?: ""
        }

    override fun onTick(view: View?, millis: Long) {
        val countDownView = view as CustomCountDowView?
    }

    /**
     * The cast makes Kotlin choose the CustomCountDowView overload, so this delegates rather than
     * recursing.
     */
    override fun onEnd(view: View?) {
        onEnd(view as CustomCountDowView?)
    }

    /**
     * Always reports no popup showing to the discount listener interface.
     */
    override fun isPopupShowing(): Boolean {
        return false
    }

    /**
     * Requests a recommendation by the active data's cost key and cost type with index 0; the
     * answer reaches onQueryResponse through a weakly held QueryCallback. Does nothing with no
     * data bound.
     */
    fun loadCostRecommend() {
        val presenter = data ?: return
        val activeData = presenter.getActiveData()
        val costKey = activeData?.costKey
        val querySource = presenter.getCostType()
        val weakSelf = WeakReference(this)
        CostRequest.request(
            costKey,
            querySource,
            0,
            QueryCallback(weakSelf)
        )
    }

    /**
     * The price text is the anchor for a limited-time popup, or null before binding.
     */
    override fun findTargetView(vo: LimitTimePopVo?): View? {
        val dialogBinding = binding ?: return null
        return dialogBinding.priceText
    }

    /**
     * Pay tap flow: mark the request as return-recommend or not, track the click as non-initial,
     * start payment with the selected method and the data's extra data, then watch for the result.
     */
    fun onPayButtonClick() {
        val presenter = data ?: return
        // A shared static read by the pay action, so it is set before the payment call and
        // overwritten on every tap, with an empty string outside return-recommend.
        RequestPayNdAction.pendingExtraData = if (isReturnRecommend()) {
            "returnRecommend"
        } else {
            ""
        }
        val entranceCode = entrance.id
        trackRechargeClick(entranceCode, false)
        val activeAccount = selectedPayInfo
        SubsInterfereHelper.payRechargeData(
            activity,
            presenter,
            activeAccount,
            data?.extraData,
            entrance
        )
        // Watching starts after the payment is launched; a success closes the dialog through
        // PayCallback.
        val weakSelf = WeakReference(this)
        PayHelper.observePayResult(activity, PayCallback(weakSelf))
    }

    /**
     * Dismisses first, then the listener hears of the recharge.
     */
    fun onPayDialogClosed() {
        dismiss()
        val dialogListener = listener
        dialogListener?.onRecharged()
    }

    /**
     * A null or empty response is ignored. Otherwise it replaces the four sections on the current data and
     * rebinds everything through setData.
     */
    fun onQueryResponse(result: Response_3721?) {
        val response = result ?: return
        if (response.isEmpty) return
        // The held object is changed in place, so any other reference to the same RechargeData
        // sees the new sections too.
        val presenter = currentData ?: return
        presenter.chargeItem = response.chargeItem
        presenter.cardInfo = response.cardInfo
        presenter.svipItem = response.svipItem
        presenter.payInfoList = response.payInfoList
        setData(presenter)
    }

    /**
     * Close order: dismiss, notify the listener, drop the bubble, then track the close with the
     * entrance code and the report tag.
     */
    fun onCloseClicked(v: View) {
        dismiss()
        val dialogListener = listener
        dialogListener?.onClose()
        clearTipBubble()
        val entranceCode = entrance.id
        // The builder's options object carries only the report tag here.
        val optionsBuilder = AutoUnlockOptions.AutoUnlockOptionsBuilder()
        val sourceTag = reportTag
        val options = optionsBuilder.options
        options.trackTag = sourceTag
        TrackingHelper.trackClose(v, entranceCode, options)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // A tap that checkClick rejects for this view id with 800 does nothing.
        if (!ActivityUtils.checkClick(v.id, 800)) return
        val viewId = v.id
        // Only the close icon and the price panel are handled; other views are ignored.
        if (viewId == R.id.close_im) {
            onCloseClicked(v)
        } else if (viewId == R.id.panel_price) {
            onPayButtonClick()
        }
    }

    /**
     * True only for RechargeManager.RETURN_RECOMMEND; drives the entrance and the extra data sent
     * on payment.
     */
    fun isReturnRecommend(): Boolean {
        return position == RechargeManager.RETURN_RECOMMEND
    }

    /**
     * Builds the binding and every helper that applyRechargeData later uses, so it has to run
     * before data is applied.
     */
    override fun onBindView(view: View) {
        val dialogBinding = DialogRechargeBaseBinding.bind(view)
        binding = dialogBinding
        val context = view.context
        // Small-size pay items, laid out in one horizontal row.
        val adapter = ThirdPayInfoV726Adapter(
            context,
            ThirdPayInfoV726Adapter.ViewSize.SMALL,
            true
        )
        payAdapter = adapter
        adapter.setThemeOverride(false)
        dialogBinding.payList.adapter = payAdapter
        val rv = dialogBinding.payList
        val res = view.context
        rv.layoutManager = LinearLayoutManager(
            res,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Decorator gaps of 20 dp, 12 dp and 20 dp converted to pixels.
        val margin = ActivityUtils.dp2px(20f)
        val size = ActivityUtils.dip2px(
            ActivityNavigator.context,
            12f
        )
        val selectionBorder = ActivityUtils.dip2px(
            ActivityNavigator.context,
            20f
        )
        val spaceItemDecoration = SimpleHGapItemDecorator(
            margin,
            size,
            selectionBorder
        )
        dialogBinding.payList.addItemDecoration(spaceItemDecoration)
        // Each binder owns one view stub; the charge item, subscription and banner binders get 0
        // as their second argument.
        cardInfoBinder = CardInfoBinder(dialogBinding.cardInfoStub)
        chargeItemBinder = ChargeItemBinder(
            dialogBinding.chargeItemStub,
            0
        )
        svipBinder = SvipBinder(
            dialogBinding.svipStub,
            0
        )
        svipBannerBinder = SvipBannerBinder(
            dialogBinding.svipBannerStub,
            0
        )
        // The presenter gets the recharge source, no view in the second slot, the price text, the
        // struck-through origin price and the discount tag.
        val rechargeData = rechargeSource
        val label = dialogBinding.originPrice
        val countdown = dialogBinding.priceText
        val button = dialogBinding.discountTag
        discountPresenter = DiscountPresenter(
            rechargeData,
            null,
            countdown,
            label,
            button
        )
        dialogBinding.originPrice.paint.isStrikeThruText = true
        val presenter = discountPresenter
        presenter?.setAnimEnabled(true)
        val dc = dialogBinding.countDown
        val offsetPx = ActivityUtils.dip2px(
            ActivityNavigator.context,
            18f
        )
        dc.setTimeBgWidth(offsetPx)
        // The price text's scroll end calls back into this holder.
        dialogBinding.priceText.setScrollEndCallBack(this)
        val clickAdapter = payAdapter
        // Item taps go through the same handler as the companion's onClick.
        clickAdapter?.setItemClickListener { clickedView ->
            handleThirdPayClick(this, clickedView)
        }
        dialogBinding.closeIm.setOnClickListener(this)
        // The countdown reports to this holder with a 1000 ms interval; its end leads to onEnd.
        dialogBinding.countDown.setOnCountdownListener(1000, this)
        // The expose tracker sits in its own stub and is keyed by the recharge source.
        exposeTracker = ExposeTracker(dialogBinding.exposeStub, rechargeSource.getExposeKey())
        // The tip label gets a left-to-right two-colour gradient with 6 dp corners.
        val originPriceBg = dialogBinding.tipView
        val gradientColors = intArrayOf(
            Color.parseColor("#ffecb9"),
            Color.parseColor("#ffdd80")
        )
        val attach = ActivityUtils.dip2px(
            ActivityNavigator.context,
            6.0f
        ).toFloat()
        val originPriceBackground = DrawableUtils.createGradient(
            getContext(),
            gradientColors,
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            0,
            0
        )
        // Only the bottom-right corner stays square
        originPriceBackground.setCornerRadii(
            DrawableUtils.cornerRadii(
                attach,
                attach,
                attach,
                attach,
                attach,
                attach,
                0.0f,
                0.0f
            )
        )
        originPriceBg.background = originPriceBackground
        // The title uses a three-stop gradient with stops at 0.2, 0.5 and 0.8.
        dialogBinding.titleText.setTextColors(
            intArrayOf(
                Color.parseColor("#ffcd47"),
                Color.parseColor("#fffadd"),
                Color.parseColor("#ffcd47")
            ),
            floatArrayOf(
                0.2f,
                0.5f,
                0.8f
            )
        )
        // The price panel is a rounded gradient with a 44 dp radius and doubles as the pay button.
        dialogBinding.panelPrice.background = ShapeUtils.roundGradient(
            ActivityUtils.dip2px(
                ActivityNavigator.context,
                44.0f
            ),
            intArrayOf(
                Color.parseColor("#ff5a92"),
                Color.parseColor("#ff693a")
            )
        )
        dialogBinding.panelPrice.setOnClickListener(this)
        val root = dialogBinding.dialogRoot
        // Night mode gets a darkening mask
        root.foreground = if (isWhiteSkin) null else ResourceUtils2.getDrawable(R.drawable.night_dialog_mask)
    }

    fun onCountdownTick(view: CustomCountDowView?, remainingMillis: Long) {
    }

    /**
     * When the countdown ends, hides it and loads a cost recommendation, but only with data bound,
     * a live view that is not destroyed, and the helper allowing a recommendation for this data.
     */
    fun onEnd(view: CustomCountDowView?) {
        val presenter = data ?: return
        val canShowRecommend = view != null &&
            !ActivityUtils.isDestroyed(view) &&
            RechargeViewBinderHelper.canLoadRecommend(presenter)
        if (!canShowRecommend) return
        view?.visibility = View.GONE
        loadCostRecommend()
    }

    /**
     * Remaining seconds are read before the binding check; with no binding or root nothing is
     * sent. initial is true on show and false on a pay tap.
     */
    fun trackRechargeClick(entrance: String, initial: Boolean) {
        val remainingTime = getCountdownRemaining()
        val dialogBinding = binding ?: return
        val rootLayout = dialogBinding.dialogRoot ?: return
        val payId = payId
        val reportTag = reportTag
        TrackingHelper.trackClick(
            rootLayout,
            readerContext,
            remainingTime,
            payId,
            reportTag,
            entrance,
            initial
        )
    }

    /**
     * Expose event carries the primary tag rather than the report tag used by click and close
     * tracking.
     */
    fun trackRechargeExpose() {
        val binding = binding ?: return
        val surface = binding.dialogRoot ?: return
        val remainingTime = getCountdownRemaining()
        val primaryTag = primaryTag
        val locationCode = entrance.id
        TrackingHelper.trackExpose(
            surface,
            readerContext,
            remainingTime,
            primaryTag,
            locationCode
        )
    }

    /**
     * The dialog that hosts a recharge popup; cancelled (back, or a tap outside) it closes as the
     * close button does.
     */
    class Host : BaseDialogFragmentWithViewHolder<RechargeData, RechargeDialog>() {
        /**
         * Runs the base cancel handling first, then tells the listener; a missing holder or
         * listener skips the call.
         */
        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            viewHolder?.listener?.onClose()
        }
    }

    companion object {
        /**
         * Passed to DialogFragmentHelper.show as the tag for this dialog.
         */
        const val TAG = "RechargeDialog"

        /**
         * Shows data in a recharge popup over activity, its recharges counted under position
         * (RechargeManager's source); the charge links' RechargePopDialog. listener hears it paid
         * or closed.
         */
        @JvmStatic
        fun show(activity: FragmentActivity?, data: RechargeData, position: Int, listener: RechargeListener?) {
            // The holder is built inside the creator with the activity handed to it there, not the
            // caller's; a null host yields no dialog, and data is set before the holder is
            // attached to a new Host.
            DialogFragmentHelper.show(activity, object : DialogFragmentHelper.DialogCreator {
                override fun createDialog(host: FragmentActivity?): DialogFragment? {
                    host ?: return null
                    val holder = RechargeDialog(host, position, listener)
                    holder.setData(data)
                    return Host().also { it.viewHolder = holder }
                }
            }, TAG)
        }

        /**
         * Static delegate to handleThirdPayClick.
         */
        @JvmStatic
        fun onClick(dialog: RechargeDialog, v: View) {
            handleThirdPayClick(dialog, v)
        }

        /**
         * Static delegate that dismisses and reports the recharge.
         */
        @JvmStatic
        fun closeAfterPay(dialog: RechargeDialog) {
            dialog.onPayDialogClosed()
        }

        /**
         * Static delegate to onQueryResponse.
         */
        @JvmStatic
        fun applyQueryResult(
            dialog: RechargeDialog,
            result: Response_3721?
        ) {
            dialog.onQueryResponse(result)
        }

        /**
         * Switches the pay method when the tapped view's tag is a ThirdPayInfo; nothing happens
         * without an adapter.
         */
        @JvmStatic
        fun handleThirdPayClick(
            dialog: RechargeDialog,
            v: View
        ) {
            val tag = v.tag
            if (tag is ThirdPayInfo) {
                val adapter = dialog.payAdapter ?: return
                val isCurrentItem = adapter.isSelected(tag)
                // Tapping the already selected method changes nothing. On a change the whole list
                // is refreshed, the data is reapplied with the tapped method as default, the tap
                // is tracked as non-initial, the bubble is dropped and exposure is reported again.
                if (!isCurrentItem) {
                    adapter.setSelectItem(tag)
                    adapter.notifyDataSetChanged()
                    dialog.applyRechargeData(
                        dialog.currentData,
                        tag
                    )
                    dialog.trackPayItem(v, tag, false)
                    dialog.clearTipBubble()
                    dialog.reportExposure()
                }
            }
        }
    }
}
