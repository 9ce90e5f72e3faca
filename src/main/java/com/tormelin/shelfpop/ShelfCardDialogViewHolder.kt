/*
 * Drives the shelf card purchase dialog: it binds the layout, the list of third-party pay methods
 * and the card price, and reports exposure, click and close events. attachDataToView creates the
 * pay-method adapter before initThirdPayList and refreshCardWithInfo read it, and it needs
 * initView to have bound layoutBinding first. Picking a pay method, or receiving a 3721 response,
 * rebuilds data.item with the chosen pay info and then rebinds the price, title, bonus tag and
 * countdown. When the countdown ends, ShelfCardCountdownListener calls requestCostInfo, and the
 * response reaches applyResponse through a weak reference to this holder.
 */
package com.tormelin.shelfpop

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.tormelin.ApplicationInit
import com.tormelin.R
import analytics.AutoUnlockOptions
import android.util.Pair
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import charge.fetch.CostRequest
import com.tormelin.analytics.AnalyticsHelper
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.changdulib.util.StringUtil
import com.tormelin.databinding.ShelfDialogCardLayoutBinding
import com.tormelin.frame.inflate.DialogViewStubHolder
import com.tormelin.mainutil.tutil.Utils
import com.tormelin.netprotocol.data.CardInfo
import com.tormelin.netprotocol.data.ThirdPayInfo
import com.tormelin.netprotocol.response.Response_3721
import com.tormelin.pay.SubsInterfereHelper
import com.tormelin.pay.ThirdPayInfoV726Adapter
import com.tormelin.recharge.DiscountPresenter
import com.tormelin.recharge.RechargeData
import com.tormelin.recharge.RechargeManager
import binder.CardInfoBinder
import ha.DrawableUtils
import rechargeview.RechargeViewBinderHelper
import resource.TextSpans
import java.lang.ref.WeakReference

class ShelfCardDialogViewHolder(activity: FragmentActivity) :
    DialogViewStubHolder<ChargeAlertBundleData>(activity, R.layout.shelf_dialog_card_layout),
    RechargeManager.DiscountPopupListener {
    private lateinit var layoutBinding: ShelfDialogCardLayoutBinding
    /**
     * Element whose id tags every tracking call here; it is also passed to payCard.
     */
    private val element: PayConstants.ElementInfo = PayConstants.SHELF_CARD_DIALOG
    var bookChapterInfo: BookChapterInfo? = null
    var priceHelper: DiscountPresenter? = null
    private var payInfoHolder: CardInfoBinder? = null

    val activity = activity
    val discountHelper: RechargeManager = RechargeManager(
        activity, RechargeManager.POP_SOURCE_CHARGE_ALERT
    )

    /**
     * Created in attachDataToView, so getSelectedPayInfo and applyResponse throw
     * UninitializedPropertyAccessException if they run before it.
     */
    private lateinit var thirdAdapter: ThirdPayInfoV726Adapter
    /**
     * Starts as data.payInfoList and is replaced by any non-empty list in a 3721 response.
     */
    var payInfoList: ArrayList<ThirdPayInfo>? = null

    /** The pending 3721 request holds its callback weakly: the holder keeps it. */
    private var costCallback: CostRequest.CostCallback? = null

    override fun shouldSkipShow(): Boolean {
        return false
    }

    override fun onPopupVisibilityChanged(show: Boolean) {
        priceHelper?.setPopupVisible(show)
    }

    override fun onDismiss() {
    }

    override fun initView(view: View) {
        layoutBinding = ShelfDialogCardLayoutBinding.bind(view).apply {
            bgView.setBackground(
                DrawableUtils.createShape(
                    root.context, -0x1, 0, 0, Utils.dipToPx(20f)
                )
            )
            priceHelper = DiscountPresenter(
                discountHelper,
                priceLabel,
                discountPrice,
                originalPrice,
                discountTip
            )
            // Strikes through the original price so it reads as the price before the discount.
            originalPrice.paint.setStrikeThruText(true)
            payInfoHolder = CardInfoBinder(payInfoStub)
            // Pay button background is a gradient between two fixed colors, running top-left to
            // bottom-right.
            pay.background = DrawableUtils.gradientDrawable(
                pay.context,
                intArrayOf(Color.parseColor("#faddae"), Color.parseColor("#fbbc70")),
                GradientDrawable.Orientation.TL_BR,
                0,
                0,
                com.tormelin.frame.Utils.dpToPx(ApplicationInit.appContext, 24f).toFloat()
            )

            this.pay.setOnClickListener {
                // Tracks the click first (exposure false), then pays with the selected method,
                // which is null when no method is selected.
                trackPayElement(element.id, false)
                val selectPayInfo = getSelectedPayInfo()
                SubsInterfereHelper.payCard(
                    activity,
                    data.item,
                    selectPayInfo,
                    data.paySource,
                    element
                )
            }

            closePagePop.setOnClickListener {
                // 关闭弹窗
                val tkd = AutoUnlockOptions.Builder().options
                tkd.sensorsData = data.item?.sensorsData

                AnalyticsHelper.trackElementClose(
                    it,
                    element.id,
                    tkd
                )

                onCloseListener?.onClose()
            }
            // The countdown view keeps only a weak reference, so a running countdown does not keep
            // this holder alive.
            val reference = WeakReference<ShelfCardDialogViewHolder>(this@ShelfCardDialogViewHolder)
            countdown.setOnCountdownListener(1000, ShelfCardCountdownListener(reference))
        }
    }
    private fun applyResponse(response: Response_3721?, type: Int) {
        // A null response changes nothing and is not tracked as an exposure.
        if (response == null) return
        var selectedPay = getSelectedPayInfo()
        var firstPay: ThirdPayInfo? = selectedPay
        if (!response.payInfoList.isNullOrEmpty()) {
            var sameSelectPay: ThirdPayInfo? = null
            // Keeps the user's choice across refreshes: if the selected method is code "A" and the
            // new list is [B, A], then A from the new list stays selected; with [B, C], B is
            // selected instead.
            if (selectedPay != null) {
                for (item in response.payInfoList) {
                    if (item.code == selectedPay.code) {
                        sameSelectPay = item
                    }
                }
            }
            // With a null or empty list, the adapter and the current selection are left unchanged.
            payInfoList = response.payInfoList
            thirdAdapter.setDataArray(payInfoList)
            firstPay = sameSelectPay ?: payInfoList?.first()
            firstPay?.let {
                thirdAdapter.setSelectItem(it)
            }
        }
        firstPay?.let {
            selectedPay = it
        }
        // The card is rebuilt only when the response carries card info; otherwise the new
        // selection is not pushed into data.item.
        if (response.cardInfo != null) {
            data.item = response.cardInfo
            refreshCardWithInfo(selectedPay)
        }

        // Exposure is reported again after every non-null response.
        trackRechargeExposure()
    }
    private fun refreshCardWithInfo(curPay: ThirdPayInfo?) {
        val bundleData = data
        // Replaces item with a new CardInfo built from the current one, with selectedPayInfo set
        // to curPay; a null item stays null.
        bundleData.item = bundleData.item?.let { CardInfo(it).apply { selectedPayInfo = curPay } }
        payInfoHolder?.setData(bundleData.item)
        updatePriceHelper()
        bindTitle()
        bindExtPercent()
        // The countdown is rebound from the updated bundle data, so a new activeData from a
        // response resets it.
        RechargeViewBinderHelper.bindCountdown(RechargeData.fromBundleData(bundleData), layoutBinding.countdown)
    }

    private fun exposePayInfo() {
        payInfoHolder?.expose()
    }

    private fun getSelectedPayInfo(): ThirdPayInfo? {
        // Returns the first selected adapter item, or null when nothing is selected.
        return if (!thirdAdapter.selectItems.isNullOrEmpty()) {
            thirdAdapter.selectItems[0] as ThirdPayInfo
        } else {
            null
        }
    }

    private fun initThirdPayList() {
        payInfoList = data.payInfoList
        val space = Utils.dipToPx(12f)
        val padding = com.tormelin.frame.Utils.dpToPx(ApplicationInit.appContext, 24f)
        val simpleHGapItemDecorator = SimpleHGapItemDecorator(
            padding, space, padding
        )
        layoutBinding.thirdPayList.addItemDecoration(simpleHGapItemDecorator)
        thirdAdapter.setDataArray(payInfoList)
        // The list is shown only with two or more methods; a single method is still selected below
        // but stays hidden.
        if (payInfoList != null && payInfoList?.isNotEmpty() == true && payInfoList!!.size > 1) {
            layoutBinding.thirdPayList.visibility = View.VISIBLE
        } else {
            layoutBinding.thirdPayList.visibility = View.GONE
        }
        if (payInfoList?.isNotEmpty() == true) {
            thirdAdapter.setSelectItem(payInfoList!![0])
        }
    }

    /**
     * exposure is true for view exposure and false for a pay click; the event also carries
     * actLeftTime and both sensors data sets of the item.
     */
    private fun trackPayElement(id: String, exposure: Boolean) {
        val actLeftTime = this.actLeftTime
        val rootView: View = layoutBinding.root
        val bundleData = this.data
        AnalyticsHelper.trackChapterOperation(
            rootView,
            bookChapterInfo,
            actLeftTime,
            bundleData?.item?.eleSensorsData,
            bundleData.item?.sensorsData, id, exposure
        )
    }
    private fun trackThirdPayElement(exposure: Boolean) {
        //没曝光出来，不上报
        if (layoutBinding.thirdPayList.visibility != View.VISIBLE) {
            return
        }
        // Exposure events carry no pay channel, while clicks add "zffs" with the selected method's
        // payment_Channel when one is selected.
        val pay = if (exposure) null else this.getSelectedPayInfo()
        val tkd = AutoUnlockOptions.Builder().options
        tkd.sensorsData = this.data.thirdSensorsData
        TrackingHelper.trackClick(
            activity,
            if (exposure) "element_expose" else "element_click",
            PayConstants.PAY_WAY.id,
            element.id,
            tkd,
            *(if (pay != null) arrayOf(Pair<String, Any?>("zffs", pay.payment_Channel)) else emptyArray())
        )
    }

    private fun updatePriceHelper() {
        // Skips binding while there is no item, leaving the previous price on screen.
        val bundleData = data ?: return
        val info = bundleData.item ?: return
        priceHelper?.bind(info, null)
    }

    private fun bindTitle() {
        val isEmpty = StringUtil.isEmpty(data.title)
        val visible = !isEmpty
        layoutBinding.title.visibility = if (visible) View.VISIBLE else View.GONE
        // The text is set only when the title is non-empty, so a hidden title keeps its old text.
        if (!isEmpty) {
            layoutBinding.title.text = data.title
        }
    }

    override fun onViewExposed() {
        val bundleData = this.data
        val rechargeData = RechargeData.fromBundleData(bundleData)
        // Passes this holder as the popup listener, so a discount popup's visibility reaches
        // priceHelper through onPopupVisibilityChanged.
        RechargeViewBinderHelper.showDiscountNotify(rechargeData, discountHelper, this)
        RechargeViewBinderHelper.startCountdown(rechargeData, layoutBinding.countdown)
        trackPayElement(element.id, true)
        trackRechargeExposure()
    }

    override val actLeftTime: Int
        get() {
            val leftTime = data.item?.activeData?.actLeftTime
            // Clamps to zero: a null or non-positive value such as -5 gives 0, while 30 stays 30.
            return if (leftTime != null && leftTime > 0) leftTime else 0
        }

    override fun attachDataToView(contentView: View?, data: ChargeAlertBundleData) {
        thirdAdapter = ThirdPayInfoV726Adapter(activity)
        thirdAdapter.setItemClickListener { view ->
            val item = view.tag
            if (item is ThirdPayInfo) {
                // Tapping the method that is already selected does nothing; only a new choice
                // reprices, re-exposes the pay info and reports a click.
                val old = thirdAdapter.isSelected(item)
                if (!old) {
                    thirdAdapter.setSelectItem(item)
                    thirdAdapter.notifyDataSetChanged()
                    // 这里要更新充值价格
                    refreshCardWithInfo(item)
                    exposePayInfo()
                    // 上报
                    trackThirdPayElement(false)
                }
            }
        }

        layoutBinding.thirdPayList.adapter = thirdAdapter

        initThirdPayList()

        // The first render uses the first pay method, or null when the list is null or empty.
        refreshCardWithInfo(if (payInfoList?.isNotEmpty() == true) payInfoList!!.first() else null)
    }

    fun requestCostInfo() {
        val bundleData = data
        val reference = WeakReference<ShelfCardDialogViewHolder>(this)
        // Runs only when canLoadRecommend allows it for the current bundle data.
        if (RechargeViewBinderHelper.canLoadRecommend(RechargeData.fromBundleData(bundleData))) {
            val callback = CostRequest.CostCallback { response, responseType ->
                val shelfCardDialogViewHolder = reference.get()
                shelfCardDialogViewHolder?.applyResponse(response, responseType)
            }
            // Each new request replaces the previously stored callback.
            costCallback = callback
            CostRequest.request(bundleData.item?.activeData?.costKey, 2, 0, callback)
        }
    }

    /**
     * 上报充值弹出
     */
    fun trackRechargeExposure() {
        val bundleData = this.data
        val actLeftTime = this.actLeftTime
        val rootView = layoutBinding.root
        // Sends the recharge exposure first, then the pay-way exposure, which is skipped while the
        // list is hidden, and then the pay info exposure.
        val rechargeSensorsData = bundleData?.item?.rechargeSensorsData
        AnalyticsHelper.trackRechargeClick(
            rootView,
            actLeftTime, rechargeSensorsData, element.id
        )
        // 支付方式上报
        trackThirdPayElement(true)
        exposePayInfo()
    }

    private fun bindExtPercent() {
        // The highlighted span is 1.3 times the view's text size and bold, so a text size of 20px
        // gives 26px.
        val span = TextSpans.SpanStyle((layoutBinding.extPercent.textSize * 1.3f).toInt())
        span.typeface = Typeface.BOLD
        val extPercent = data?.item?.extPercent
        val tipNewStyle = data?.item?.tipNewStyle
        val isEmpty = StringUtil.isEmpty(extPercent)
        layoutBinding.extPercent.visibility = if (isEmpty) View.GONE else View.VISIBLE
        if (!isEmpty) {
            layoutBinding.extPercent.text = TextSpans.format(extPercent, span)
            // The bonus tag is shown rotated 30 degrees.
            layoutBinding.extPercent.rotation = 30f
            layoutBinding.extPercent.setBackgroundResource(
               if (tipNewStyle == true) R.drawable.dialog_saleoff_new_bg_day else R.drawable.dialog_saleoff_bg_day
            )
        }
    }
}
