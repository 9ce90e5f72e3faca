/*
 * Shows a VIP or SVIP subscription offer in a shelf pop-up: its title, price with discount
 * animation, countdown, rule tip, corner mark and a choice of pay ways. initView must run first,
 * since it creates the view binding, the default pay-way adapter, the discount presenter and the
 * click and countdown listeners. attachDataToView then stores the dialog data, picks the pay-way
 * adapter by mode, fills and preselects the list, and calls applyPayInfo. applyPayInfo replaces
 * storeSvipDto with a copy holding the chosen pay info and rebinds every offer view from it.
 * Exposure, pay-way and click tracking all read the sensors strings and element id from that
 * shared dto, and the upgrade button passes it with the selected pay info to
 * SubsInterfereHelper.paySvip.
 */
package com.tormelin.shelfpop

import android.app.Activity
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tormelin.AppSettings
import com.tormelin.ApplicationInit
import com.tormelin.R
import analytics.AutoUnlockOptions
import android.util.Pair
import app.tracking.TrackingHelper
import com.tormelin.analytics.AnalyticsHelper
import com.tormelin.analytics.SaConst
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.readfile.ScrollLightView
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.common.view.ViewHelper
import com.tormelin.databinding.ShelfPopSvipLayoutBinding
import com.tormelin.frame.inflate.DialogViewStubHolder
import com.tormelin.frame.pay.PayNotifier
import com.tormelin.frame.window.ArrowMessagePopupWindow
import com.tormelin.mainutil.tutil.Utils
import com.tormelin.netprotocol.response.Response_3721
import com.tormelin.netprotocol.data.LimitTimePopVo
import com.tormelin.netprotocol.data.StoreSvipDto
import com.tormelin.netprotocol.data.ThirdPayInfo
import com.tormelin.pay.PriceTextUtil
import com.tormelin.pay.SubsInterfereHelper
import com.tormelin.pay.ThirdPayInfoV726Adapter
import com.tormelin.pop.VipDialogData
import com.tormelin.recharge.DiscountPresenter
import com.tormelin.recharge.RechargeData
import com.tormelin.recharge.RechargeManager
import com.tormelin.recharge.RechargeDiscountNotifyDialog
import com.tormelin.utilfile.view.ViewUtils
import com.tormelin.common.view.CountdownView
import rechargeview.RechargeViewBinderHelper
import com.tormelin.widgets.GradientDrawableFactory
import com.tormelin.widgets.RollingTextView
import com.tormelin.zone.adapter.AbsRecycleViewAdapter
import com.tormelin.zone.adapter.AbsRecycleViewHolder
import java.lang.ref.WeakReference
import com.tormelin.frame.Utils as FrameUtils

/**
 * isSvip only chooses which analytics element the pop-up reports as; layout and behaviour are the
 * same either way.
 */
class ShelfPopVipViewHolder(context: Activity, isSvip: Boolean = false) :
    DialogViewStubHolder<VipDialogData>(
        context,
        R.layout.shelf_pop_svip_layout
    ), RollingTextView.ScrollEndListener, RechargeDiscountNotifyDialog.RechargeDiscountListener {
    val activity = context
    /**
     * The id of this element is the element id in every tracking call below, so VIP and SVIP
     * pop-ups are counted apart.
     */
    private val element = if (isSvip) SaConst.SHELF_POP_SVIP else SaConst.SHELF_POP_VIP

    /**
     * Replaced from the dialog data on each attachDataToView and sent as sensorsData with the
     * pay-way events in refreshExposure.
     */
    var trackPosition: String? = ""
    /**
     * Decides both which adapter backs payWayList and whose selection getSelectedPayInfo reads, so
     * both must be read under the same value that attachDataToView set.
     */
    var isV726Mode = false
    var rechargeDiscountHelper: RechargeManager? = null
    private var chargeDiscountPriceHelper: DiscountPresenter? = null
    var bookChapterInfo: BookChapterInfo? = null
    /**
     * Assigned in initView; reading it earlier, including from getSelectedPayInfo in non-V726
     * mode, throws UninitializedPropertyAccessException.
     */
    lateinit var thirdPayAdapter: ThirdPayInfoV726Adapter
    /**
     * Built only the first time V726 mode asks for it, then reused for the life of the holder.
     */
    private val thirdPay726AdapterLazy = lazy {
        ThirdPayInfoV726Adapter(
            context, ThirdPayInfoV726Adapter.ViewSize.SMALL, true
        )
    }
    private lateinit var viewBinding: ShelfPopSvipLayoutBinding
    /**
     * Never changed in place: applyPayInfo swaps in a copy, and every getter and click handler
     * reads whatever copy is current.
     */
    var storeSvipDto: StoreSvipDto? = null
    var thirdPayInfos: List<ThirdPayInfo>? = null
    var interfereSource: String? = null

    /**
     * 25dp in pixels, used both as the sweep parameter and as the corner radius of the upgrade
     * button background.
     */
    val dialogMargin: Int = FrameUtils.dpToPx(context, 25f)
    private fun startHighlightAnimation() {
        //顶部扫光
        ScrollLightView.showOnWithParams(viewBinding.upgradeButton, Color.parseColor("#88FFF1DA"), dialogMargin.toFloat())
            .apply {
                showWithRepeatCount(1)
            }
        //立即订阅的高亮
        // The light is the sweep's own (bg_animator_scroll_light_vip), tinted.
        ScrollLightView.showOnWithParams(viewBinding.upgradeLight, Color.parseColor("#66C3975E"), dialogMargin.toFloat())
            .apply {
                showWithRepeatCount(1)
            }
    }

    private fun refreshChargeDiscount() {
        // Dereferences storeSvipDto with !!, so it relies on bindStoreDto having been reached
        // through applyPayInfo, which sets the field first; the presenter binds only when the
        // button text is non-empty.
        if (!TextUtils.isEmpty(storeSvipDto!!.btnText)) {
            chargeDiscountPriceHelper?.bind(storeSvipDto!!, this)
        }
    }

    /**
     * Title size by AppSettings.langId: 7 gives 33sp, 12 gives 39sp, any other id 35sp.
     */
    private fun updateTitleTextSize(){
        val textSize = when (AppSettings.langId) {
            7 -> 33f
            12 -> 39f
            else -> 35f
        }
        // Converted to pixels here and set with COMPLEX_UNIT_PX, so the sp scaling is applied
        // once.
        val srcTextSize = Utils.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize)
        viewBinding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, srcTextSize)
    }

    private fun bindStoreDto(dto: StoreSvipDto?) {
        // A null dto leaves every view as it was.
        dto ?: return
        RechargeViewBinderHelper.startCountdown(RechargeData().apply { svipItem = dto }, viewBinding.countdownView)
        viewBinding.title.text = dto.title
        // Posted so the gradient is built later on the UI thread from the title's measured size
        // rather than from a size taken before measurement.
        viewBinding.title.post {
            applyTitleGradient()
        }

        val hasSubTitle = !dto.subTitle.isNullOrEmpty()
        ViewUtils.setVisible(viewBinding.subTitle, hasSubTitle)
        if (hasSubTitle) {
            val price = PriceTextUtil.getSubTitleText(dto)
            viewBinding.subTitle.text = ViewHelper.buildHighlightText(
                activity, price, Color.parseColor("#fff1b2"), false, false, 0
            )
        }

        val hasRuleText = !dto.ruleText.isNullOrEmpty()
        ViewUtils.setVisible(viewBinding.rule, hasRuleText)

        // Hidden for a null or empty corner mark; the text is set either way.
        viewBinding.cornerMark.visibility = if (TextUtils.isEmpty(dto.cornerMark)) View.GONE else View.VISIBLE
        viewBinding.cornerMark.text = dto.cornerMark

        refreshChargeDiscount()

        (viewBinding.upgradeButton.layoutParams as ConstraintLayout.LayoutParams).goneTopMargin =
            if (hasSubTitle) FrameUtils.dpToPx(activity, 23f) else FrameUtils.dpToPx(activity, 36f)
    }

    private fun applyPayInfo(info: ThirdPayInfo?) {
        // Copies through the StoreSvipDto copy constructor; with no dto it returns before binding,
        // and a null info still rebinds with the selection cleared.
        val updated = storeSvipDto?.let { StoreSvipDto(it).apply { selectedPayInfo = info } } ?: return
        storeSvipDto = updated
        bindStoreDto(updated)
    }

    private fun applyTitleGradient() {
        val height = viewBinding.title.measuredHeight
        val width = viewBinding.title.measuredWidth
        // The gradient runs diagonally over the measured box; with stops 0.2, 0.49 and 0.8 and
        // CLAMP, the outer fifths stay solid #ffc55f and the light colour peaks near the middle.
        val linearGradient = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            intArrayOf(
                Color.parseColor("#ffc55f"),
                Color.parseColor("#fff4b8"),
                Color.parseColor("#ffc55f")
            ),
            floatArrayOf(0.2f, 0.49f, 0.8f),
            Shader.TileMode.CLAMP
        )
        viewBinding.title.paint.shader = linearGradient
        // Redraw needed because only the paint's shader changed, not the text.
        viewBinding.title.postInvalidate()
    }

    private fun bindPayWay() {
        val adapter = getCurrentAdapter()
        adapter.setDataArray(thirdPayInfos)
        // The list shows only for two or more pay ways; a single pay way is still loaded and
        // selected, so getSelectedPayInfo returns it while hidden.
        if (thirdPayInfos != null && thirdPayInfos!!.size > 1) {
            viewBinding.payWayList.visibility = View.VISIBLE
        } else {
            viewBinding.payWayList.visibility = View.GONE
        }
        // Selecting a pay way refreshes the price shown for it and reports the click
        val payWayClick: (View) -> Unit = { view ->
            val info = view.tag as? ThirdPayInfo
            if (info != null) {
                adapter.setSelectItem(info)
                applyPayInfo(info)
                // Reports the pay-way click; this needs the list visible, which it is whenever an
                // item can be tapped.
                refreshExposure(false)
            }
        }
        adapter.setItemClickListener(payWayClick)
        thirdPayInfos?.let {
            if (it.isNotEmpty()) {
                // Preselects the first pay way; attachDataToView applies that same first item to
                // the dto, so price and highlighted item agree.
                adapter.setSelectItem(it[0])
            }
        }
    }

    private fun trackActiveExpose() {
        // Needs rechargeDiscountHelper from initView, since the !! throws if it is still null.
        RechargeViewBinderHelper.showDiscountNotify(RechargeData().apply { svipItem = storeSvipDto }, rechargeDiscountHelper!!, this)
        TrackingHelper.sendCountdownView(
            viewBinding.countdownView, null, actLeftTime, "", getSensorsData(), element.id, true
        )
    }

    /**
     * Each of these three getters gives the dto's string, or "" when there is no dto or the field
     * is null or empty.
     */
    private fun getEleSensorsData(): String {
        return if (!storeSvipDto?.eleSensorsData.isNullOrEmpty()) {
            storeSvipDto?.eleSensorsData!!
        } else {
            ""
        }
    }

    private fun getSensorsData(): String {
        return if (!storeSvipDto?.sensorsData.isNullOrEmpty()) {
            storeSvipDto?.sensorsData!!
        } else {
            ""
        }
    }

    private fun getRechargeSensorsData(): String {
        return if (!storeSvipDto?.rechargeSensorsData.isNullOrEmpty()) {
            storeSvipDto?.rechargeSensorsData!!
        } else {
            ""
        }
    }

    /**
     * Returns the first selected item of the adapter the current mode uses, or null when nothing
     * is selected.
     */
    private fun getSelectedPayInfo(): ThirdPayInfo? {
        return if (isV726Mode) {
            val selectItem = getThirdPay726Adapter().selectItems
            return if (!selectItem.isNullOrEmpty()) {
                getThirdPay726Adapter().selectItems[0]
            } else {
                null
            }
        } else {
            val selectItem = thirdPayAdapter.selectItems
            return if (!selectItem.isNullOrEmpty()) {
                thirdPayAdapter.selectItems[0]
            } else {
                null
            }
        }
    }

    private fun getThirdPay726Adapter(): ThirdPayInfoV726Adapter {
        return thirdPay726AdapterLazy.value
    }

    private fun getCurrentAdapter(): AbsRecycleViewAdapter<ThirdPayInfo, out AbsRecycleViewHolder<ThirdPayInfo>> {
        return if (isV726Mode) {
            getThirdPay726Adapter()
        } else {
            thirdPayAdapter
        }
    }

    /**
     * A null response does nothing; otherwise the item and pay list are merged into the current
     * data, the whole holder is rebound through updateData, and view exposure is sent again.
     */
    private fun applyResponse(response: Response_3721?, status: Int) {
        response?.let {
            data.apply {
                updateItem(it.svipItem)
                updatePayInfos(it.payInfoList)
                this@ShelfPopVipViewHolder.updateData(this)
            }
            trackViewExpose()
        }
    }

    /**
     * Reports the close with the dto's sensors data before notifying the close listener, if one is
     * set.
     */
    private fun onCloseClick(view: View) {
        val eleID = element.id
        AnalyticsHelper.trackElementClose(
            view, eleID, AutoUnlockOptions.Builder().options.apply {
                sensorsData = getSensorsData()
            }
        )
        onCloseListener?.onClose()
    }

    /**
     * Without a dto no tip is shown; otherwise the rule text opens in a 260dp-wide grey popup with
     * 5dp corners, offset 2dp vertically from the tapped view.
     */
    private fun onRuleClick(view: View) {
        if (storeSvipDto != null) {
            val popupWindow = ArrowMessagePopupWindow(
                activity, storeSvipDto!!.ruleText, true
            )
            popupWindow.setBgColor(Color.parseColor("#4b4b4b"))
            popupWindow.setWidth(Utils.dipToPx(260f))
            val radius = FrameUtils.dpToPx(ApplicationInit.appContext, 5f)
            popupWindow.setCornerRadius(radius)
            val offset = FrameUtils.dpToPx(ApplicationInit.appContext, 2f)
            popupWindow.show(
                view,
                0,
                offset
            )
        }
    }

    private fun onUpgradeClick(view: View) {
        val book = bookChapterInfo
        // Without a dto the click is neither tracked nor paid; a null selected payment is still
        // passed on to paySvip.
        val item = storeSvipDto ?: return
        val eleID = element.id
        trackClick(eleID, false)
        val selectedPayment = getSelectedPayInfo()
        SubsInterfereHelper.paySvip(
            activity, item, selectedPayment, interfereSource, element
        )
    }

    private fun trackClick(eleID: String, isExpose: Boolean) {
        // Read once so the operation event carries one remaining-time value.
        val actLeftTime = this.actLeftTime
        AnalyticsHelper.trackChapterOperation(
            viewBinding.root,
            bookChapterInfo,
            actLeftTime, getEleSensorsData(), getSensorsData(), eleID, isExpose
        )
    }

    private fun trackViewExpose() {
        val actLeftTime = this.actLeftTime
        AnalyticsHelper.trackRechargeChapter(
            viewBinding.root,
            bookChapterInfo,
            actLeftTime, getRechargeSensorsData(), element.id
        )
        refreshExposure(true)
        trackActiveExpose()
    }

    /**
     * 支付方式的埋点
     */
    private fun refreshExposure(isExpose: Boolean) {
        // With 0 or 1 pay ways the list is hidden, so no pay-way exposure or click is sent.
        if (viewBinding.payWayList.visibility != View.VISIBLE) {
            return
        }
        // Both modes report the pick of the adapter in use (getSelectedPayInfo).
        val trackData = ArrayList<Pair<String, Any?>>()
        // Only clicks carry the "zffs" pair with the chosen channel; exposures send no pair.
        if (!isExpose) {
            val selectedPayInfo = getSelectedPayInfo()
            if (selectedPayInfo != null) {
                trackData.add(Pair(
                    "zffs",
                    selectedPayInfo.payment_Channel
                ))
            }
        }

        val extraData = AutoUnlockOptions.Builder().options.apply {
            sensorsData = trackPosition
        }

        // Sent as element_expose or element_click with PAY_WAY as the element and this pop-up's
        // element id as the second id.
        TrackingHelper.trackClick(
            activity,
            if (isExpose) "element_expose" else "element_click",
            SaConst.PAY_WAY.id,
            element.id,
            extraData,
            *trackData.toTypedArray()
        )
    }

    /**
     * Exposure sends the chapter operation first, then the recharge, pay-way and countdown events
     * through trackViewExpose.
     */
    override fun onViewExposed() {
        val eleID = element.id
        trackClick(eleID, true)
        trackViewExpose()
    }

    /**
     * Order matters: the mode is set before the adapter is chosen, the adapter is attached before
     * bindPayWay fills it, and applyPayInfo then binds the dto with the first pay info, or null
     * for an empty or missing list.
     */
    override fun attachDataToView(holderView: View?, response: VipDialogData) {
        storeSvipDto = response.item
        thirdPayInfos = response.getPayInfos()
        interfereSource = response.getSource()
        isV726Mode = response.isV726()
        trackPosition = response.getTrackPosition()
        if (isV726Mode) {
            viewBinding.payWayList.adapter = getThirdPay726Adapter()
        } else {
            viewBinding.payWayList.adapter = thirdPayAdapter
        }
        bindPayWay()
        applyPayInfo(thirdPayInfos?.getOrNull(0))
    }

    override fun shouldInterceptBack(): Boolean = false

    /**
     * Must run before attachDataToView, because it creates the binding, the default adapter and
     * the discount presenter that later calls use.
     */
    override fun initView(root: View) {
        rechargeDiscountHelper = RechargeManager(
            activity,
            RechargeManager.DEFAULT_SOURCE
        )
        viewBinding = ShelfPopSvipLayoutBinding.bind(root)

        chargeDiscountPriceHelper = DiscountPresenter(
            rechargeDiscountHelper,
            viewBinding.price,
            viewBinding.rollingPrice,
            viewBinding.originalPrice,
            viewBinding.priceTip
        )
        viewBinding.upgradeButton.background = GradientDrawableFactory.createGradient(
            viewBinding.upgradeButton.context,
            intArrayOf(Color.parseColor("#fce1a3"), Color.parseColor("#f3bc69")),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            0,
            dialogMargin
        )

        // Draws the original price struck through beside the discounted one.
        viewBinding.originalPrice.paint.isStrikeThruText = true

        viewBinding.rollingPrice.setScrollEndCallBack(this)

        val cornerMarkRadius = FrameUtils.dpToPx(activity, 8f).toFloat()
        viewBinding.cornerMark.background = GradientDrawableFactory.createGradient(
            viewBinding.cornerMark.context,
            intArrayOf(Color.parseColor("#f87e24"), Color.parseColor("#ff3355")),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            0,
            cornerMarkRadius.toInt()
        ).apply {
            // Radii pairs go top-left, top-right, bottom-right, bottom-left, so only the
            // bottom-left corner of the mark is square.
            cornerRadii = floatArrayOf(
                cornerMarkRadius, cornerMarkRadius,
                cornerMarkRadius, cornerMarkRadius,
                cornerMarkRadius, cornerMarkRadius,
                0f, 0f
            )
        }


        val bottomRadius = FrameUtils.dpToPx(ApplicationInit.appContext, 15f).toFloat()
        viewBinding.bottomPanel.background = GradientDrawableFactory.createGradient(
            viewBinding.bottomPanel.context,
            intArrayOf(Color.parseColor("#12100e"), Color.parseColor("#12100e")),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            0,
            bottomRadius.toInt()
        ).apply {
            // Only the bottom two corners of the panel are rounded, by 15dp.
            cornerRadii = floatArrayOf(
                0f, 0f,
                0f, 0f,
                bottomRadius, bottomRadius,
                bottomRadius, bottomRadius
            )
        }
        viewBinding.payWayList.addItemDecoration(
            SimpleHGapItemDecorator(
                0, Utils.dipToPx(20f), 0
            )
        )
        thirdPayAdapter = ThirdPayInfoV726Adapter(activity)
        updateTitleTextSize()
        viewBinding.close.setOnClickListener {
            onCloseClick(it)
        }

        viewBinding.rule.setOnClickListener {
            onRuleClick(it)
        }

        // The countdown listener holds the holder only weakly, so the view's listener does not
        // keep it alive.
        val holderRef = WeakReference(this)

        // item and active are captured from the data at init time; onEnd checks these captured
        // values, not the later dto.
        val item = data.item
        val active = item?.activeData
        viewBinding.countdownView.setTimeBgWidth(FrameUtils.dpToPx(ApplicationInit.appContext, 16f))
        viewBinding.countdownView.setOnCountdownListener(1000, object : CountdownView.OnCountdownListener {
            override fun onEnd(view: CountdownView?) {
                // The holder may already be gone when the countdown ends
                val holder = holderRef.get() ?: return
                if (item == null || active == null) {
                    return
                }
                holder.trackActiveExpose()
            }
        })

        viewBinding.upgradeButton.setOnClickListener {
            onUpgradeClick(it)
        }
    }

    override fun onAnimationStart() {
        startHighlightAnimation()
    }

    override fun onDismiss() {
        // do nothing
    }

    /**
     * Turns the price animation on before telling the presenter whether the discount pop-up is
     * showing.
     */
    override fun onPopupVisibilityChanged(isSuccess: Boolean) {
        // When the discount pop-up shows or closes, the price follows it (the discounted price
        // once it closed). Nothing happens while there is no dto.
        storeSvipDto?.let {
            chargeDiscountPriceHelper?.setAnimEnabled(true)
            chargeDiscountPriceHelper?.notifyPopupShowing(isSuccess)
        }
    }

    override fun isPopupShowing(): Boolean = false

    /**
     * Any pop-up value gets the rolling price view, the same view whose scroll end calls back into
     * this holder.
     */
    override fun findTargetView(vo: LimitTimePopVo?): View? {
        return viewBinding.rollingPrice
    }

    override fun onLaunchPay() {
        // do nothing
    }

    /**
     * Success only forwards to onLaunchPay, which does nothing here.
     */
    override fun onPaySuccess(result: PayNotifier.PayResult?) {
        onLaunchPay()
    }

    override val actLeftTime: Int
        get() {
            // Missing or non-positive times become 0: -5 gives 0, 120 stays 120.
            return storeSvipDto?.activeData?.actLeftTime?.takeIf { it > 0 } ?: 0
        }
}
