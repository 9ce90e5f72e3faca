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
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.SystemConst
import com.tormelin.analytics.AnalyticsHelper
import com.tormelin.analytics.SaConst
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.readfile.HighLightAnimateViewHolder
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.bookread.text.readfile.ThirdPayShelfVipAdapter
import com.tormelin.common.view.ViewHelper
import com.tormelin.databinding.ShelfPopSvipLayoutBinding
import com.tormelin.frame.FrameConst
import com.tormelin.frame.inflate.DialogViewStubHolder
import com.tormelin.frame.pay.PayUtils
import com.tormelin.frame.window.ArrowMessagePopupWindow
import com.tormelin.mainutil.tutil.Utils
import com.tormelin.netprotocol.ProtocolData
import com.tormelin.netprotocol.data.LimitTimePopVo
import com.tormelin.netprotocol.data.StoreSvipDto
import com.tormelin.netprotocol.data.ThirdPayInfo
import com.tormelin.pay.LocalPriceBusiness
import com.tormelin.pay.SubsInterfereHelper
import com.tormelin.pay.ThirdPayInfoV726Adapter
import com.tormelin.pay.shop.CoinDataHelper
import com.tormelin.pop.VipDialogData
import com.tormelin.recharge.ChargeDiscountPriceHelper
import com.tormelin.recharge.RechargeDiscountHelper
import com.tormelin.recharge.RechargeDiscountNotifyDialog
import com.tormelin.tracking.TrackExtraData
import com.tormelin.tracking.TrackPositionHelper2
import com.tormelin.utilfile.view.visible
import com.tormelin.utils.ActiveExposeHelper
import com.tormelin.widgets.CountdownView
import com.tormelin.widgets.GradientDrawableFactory
import com.tormelin.widgets.RollingTextView
import com.tormelin.zone.adapter.AbsRecycleViewAdapter
import com.tormelin.zone.adapter.AbsRecycleViewHolder
import java.lang.ref.WeakReference
import com.tormelin.frame.Utils as FrameUtils

class ShelfPopVipViewHolder(context: Activity, isSvip: Boolean = false) :
    DialogViewStubHolder<VipDialogData>(
        context,
        R.layout.shelf_pop_svip_layout
    ), RollingTextView.NumberScrollListener, RechargeDiscountNotifyDialog.DiscountCallBack {
    val activity = context
    /**
     * The element chosen here is used for every click, close and exposure event, as well as for
     * the subscription call.
     */
    private val element = if (isSvip) SaConst.SHELF_POP_SVIP else SaConst.SHELF_POP_VIP

    var trackPosition: String? = ""
    var isV726Mode = false
    var rechargeDiscountHelper: RechargeDiscountHelper? = null
    private var chargeDiscountPriceHelper: ChargeDiscountPriceHelper? = null
    var bookChapterInfo: BookChapterInfo? = null
    lateinit var thirdPayAdapter: ThirdPayShelfVipAdapter
    /**
     * The V726 adapter is created only the first time V726 mode asks for it.
     */
    private val thirdPay726AdapterLazy = lazy {
        ThirdPayInfoV726Adapter(
            context, ThirdPayInfoV726Adapter.ViewSize.SMALL, true
        ).apply {
            compactStyle = true
        }
    }
    private lateinit var viewBinding: ShelfPopSvipLayoutBinding
    var storeSvipDto: StoreSvipDto? = null
    var thirdPayInfos: List<ThirdPayInfo>? = null
    var interfereSource: String? = null

    val dialogMargin: Int = FrameUtils.dp2px(25f)
    private fun startHighlightAnimation() {
        //顶部扫光
        HighLightAnimateViewHolder.create(viewBinding.upgradeButton, Color.parseColor("#88FFF1DA"), dialogMargin)
            .apply {
                start(1)
            }
        //立即订阅的高亮
        HighLightAnimateViewHolder.create(viewBinding.upgradeLight, Color.parseColor("#66C3975E"), dialogMargin)
            .apply {
                setLightDrawable(R.drawable.bg_animator_scroll_light_vip)
                start(1)
            }
    }

    private fun refreshChargeDiscount() {
        // This relies on storeSvipDto being set, as it is when called from bindStoreDto. The price
        // is bound only when there is button text.
        if (!TextUtils.isEmpty(storeSvipDto!!.btnText)) {
            chargeDiscountPriceHelper?.bindPrice(storeSvipDto!!, false, false, this)
        }
    }

    private fun updateTitleTextSize(){
        // The title size depends on the language type. The sp value is converted to px and set
        // with COMPLEX_UNIT_PX, so the TextView does not scale it a second time.
        val textSize = when (SystemConst.languageType) {
            7 -> 33f
            12 -> 39f
            else -> 35f
        }
        val srcTextSize = Utils.spToPx(textSize)
        viewBinding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, srcTextSize)
    }

    private fun bindStoreDto(dto: StoreSvipDto?) {
        dto ?: return
        ActiveExposeHelper.bindActiveCountdown(dto, viewBinding.countdownView)
        viewBinding.title.text = dto.title
        // Measured width and height are zero until layout, so the gradient is applied in a post
        // that runs after the title has been measured.
        viewBinding.title.post {
            applyTitleGradient()
        }

        val hasSubTitle = !dto.subTitle.isNullOrEmpty()
        viewBinding.subTitle.visible(hasSubTitle)
        if (hasSubTitle) {
            val price = LocalPriceBusiness.formatSubTitle(dto)
            viewBinding.subTitle.text = ViewHelper.buildHighlightText(
                activity, price, Color.parseColor("#fff1b2"), false, false, 0
            )
        }

        val hasRuleText = !dto.ruleText.isNullOrEmpty()
        viewBinding.rule.visible(hasRuleText)

        viewBinding.cornerMark.visibility = if (TextUtils.isEmpty(dto.cornerMark)) View.GONE else View.VISIBLE
        viewBinding.cornerMark.text = dto.cornerMark

        refreshChargeDiscount()

        (viewBinding.upgradeButton.layoutParams as ConstraintLayout.LayoutParams).goneTopMargin =
            if (hasSubTitle) FrameUtils.dp2px(23f) else FrameUtils.dp2px(36f)
    }

    private fun applyPayInfo(info: ThirdPayInfo?) {
        // If the merge returns null, the current dto is kept and nothing is rebound. The dto must
        // be stored before binding because refreshChargeDiscount reads the field.
        val updated = CoinDataHelper.mergeSvipPayInfo(storeSvipDto, info) ?: return
        storeSvipDto = updated
        bindStoreDto(updated)
    }

    /**
     * The gradient runs diagonally across the title's measured box. Stops at 0.2, 0.49 and 0.8 put
     * the light color in the middle, and CLAMP repeats the end color beyond the outer stops.
     */
    private fun applyTitleGradient() {
        val height = viewBinding.title.measuredHeight
        val width = viewBinding.title.measuredWidth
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
        viewBinding.title.postInvalidate()
    }

    private fun bindPayWay() {
        val adapter = getCurrentAdapter()
        adapter.setDataArray(thirdPayInfos)
        // The list is shown only when there is more than one pay way. With one or none it stays
        // hidden, and refreshExposure records nothing.
        if (thirdPayInfos != null && thirdPayInfos!!.size > 1) {
            viewBinding.payWayList.visibility = View.VISIBLE
        } else {
            viewBinding.payWayList.visibility = View.GONE
        }
        // Selecting a pay way refreshes the price shown for it and reports the click
        val payWayClick: (View) -> Unit = { view ->
            val info = view.tag as? ThirdPayInfo
            if (info != null) {
                // The selection is updated before the click is tracked, so the tracked channel is
                // the one just chosen.
                adapter.setSelectItem(info)
                applyPayInfo(info)
                refreshExposure(false)
            }
        }
        adapter.setItemClickListener(payWayClick)
        // The first pay way is preselected, so an upgrade without any click still passes a
        // selection. bindData then applies that same first item's price.
        thirdPayInfos?.let {
            if (it.isNotEmpty()) {
                adapter.setSelectItem(it[0])
            }
        }
    }

    private fun trackActiveExpose() {
        ActiveExposeHelper.exposeRechargeDiscount(storeSvipDto, rechargeDiscountHelper, this)
        ActiveExposeHelper.exposeActive(storeSvipDto, viewBinding.countdownView)
    }

    private fun getEleSensorsData(): String {
        // Tracking always receives a string, with empty standing in for missing data.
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

    private fun applyResponse(response: ProtocolData.Response_3721?, status: Int) {
        response?.let {
            data.apply {
                updateItem(it.svipItem)
                updatePayInfos(it.payInfoList)
                updateData(this)
            }
            trackViewExpose()
        }
    }

    private fun onCloseClick(view: View) {
        val eleID = element.id
        AnalyticsHelper.trackElementClose(
            view, eleID, TrackExtraData.Builder()
                .setSensorsData(getSensorsData())
                .build()
        )
        closeListener?.onClose()
    }

    private fun onRuleClick(view: View) {
        if (storeSvipDto != null) {
            val popupWindow = ArrowMessagePopupWindow(
                activity, storeSvipDto!!.ruleText, true
            )
            popupWindow.setBgColor(Color.parseColor("#4b4b4b"))
            popupWindow.setWidth(Utils.dpToPx(260f))
            val radius = FrameUtils.dip2px(ApplicationInit.appContext, 5f)
            popupWindow.setCornerRadius(radius)
            val offset = FrameUtils.dip2px(ApplicationInit.appContext, 2f)
            popupWindow.show(
                view,
                0,
                offset
            )
        }
    }

    private fun onUpgradeClick(view: View) {
        val book = bookChapterInfo
        val item = storeSvipDto ?: return
        val eleID = element.id
        trackClick(eleID, false)
        // The selection may be null when there are no pay ways. It is passed as is.
        val selectedPayment = getSelectedPayInfo()
        SubsInterfereHelper.startSubscribe(
            activity, item, selectedPayment, interfereSource, element
        )
    }

    private fun trackClick(eleID: String, isExpose: Boolean) {
        val actLeftTime = getActLeftTime()
        AnalyticsHelper.trackChapterOperation(
            viewBinding.root,
            bookChapterInfo,
            actLeftTime, getEleSensorsData(), getSensorsData(), eleID, isExpose
        )
    }

    private fun trackViewExpose() {
        val actLeftTime = getActLeftTime()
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
        if (viewBinding.payWayList.visibility != View.VISIBLE) {
            return
        }
        // Outside V726 mode, pay-way tracking is handed to CoinDataHelper in full.
        if (!isV726Mode) {
            CoinDataHelper.trackPayWays(
                thirdPayAdapter,
                element.name,
                isExpose
            )
            return
        }

        val trackData = TrackPositionHelper2.createElementJson(SaConst.PAY_WAY.id)
        // Only click events carry the selected channel under "zffs". Exposure events carry just
        // the element and position data.
        if (!isExpose) {
            val selectedPayInfo = getSelectedPayInfo()
            if (selectedPayInfo != null) {
                trackData!!.put(
                    "zffs",
                    selectedPayInfo.payment_Channel
                )
            }
        }

        val extraData = TrackExtraData.Builder()
            .setSensorsData(trackPosition)
            .build()


        TrackPositionHelper2.appendExtraData(trackData, extraData)
        TrackPositionHelper2.trackEvent(
            activity,
            if (isExpose) "element_expose" else "element_click",
            trackData
        )
    }

    override fun onExpose() {
        val eleID = element.id
        // An exposure is reported through the same chapter-operation call as a click, with
        // isExpose set to true, followed by the view and pay-way exposures.
        trackClick(eleID, true)
        trackViewExpose()
    }

    override fun bindData(holderView: View?, response: VipDialogData) {
        storeSvipDto = response.item
        thirdPayInfos = response.getPayInfos()
        interfereSource = response.getSource()
        isV726Mode = response.isV726()
        trackPosition = response.getTrackPosition()
        if (isV726Mode) {
            // isV726Mode is set just above, so the adapter attached here is the same one that
            // bindPayWay and getSelectedPayInfo use.
            viewBinding.payWayList.adapter = getThirdPay726Adapter()
        } else {
            viewBinding.payWayList.adapter = thirdPayAdapter
        }
        bindPayWay()
        applyPayInfo(thirdPayInfos?.getOrNull(0))
    }

    override fun shouldInterceptBack(): Boolean = false

    override fun initView(root: View) {
        rechargeDiscountHelper = RechargeDiscountHelper(
            getHostActivity(),
            RechargeDiscountHelper.DEFAULT_SOURCE
        )
        // The binding must exist before the price helper below is built from its views.
        viewBinding = ShelfPopSvipLayoutBinding.bind(root)

        chargeDiscountPriceHelper = ChargeDiscountPriceHelper(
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

        // The original price is shown struck through next to the current price.
        viewBinding.originalPrice.paint.isStrikeThruText = true

        viewBinding.rollingPrice.setScrollEndCallBack(this)

        val cornerMarkRadius = FrameUtils.dp2px(8f).toFloat()
        viewBinding.cornerMark.background = GradientDrawableFactory.createGradient(
            viewBinding.cornerMark.context,
            intArrayOf(Color.parseColor("#f87e24"), Color.parseColor("#ff3355")),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            0,
            cornerMarkRadius.toInt()
        ).apply {
            // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
            // Here every corner but bottom-left is rounded by 8dp.
            cornerRadii = floatArrayOf(
                cornerMarkRadius, cornerMarkRadius,
                cornerMarkRadius, cornerMarkRadius,
                cornerMarkRadius, cornerMarkRadius,
                0f, 0f
            )
        }


        val bottomRadius = FrameUtils.dip2px(FrameConst.appContext, 15f).toFloat()
        viewBinding.bottomPanel.background = GradientDrawableFactory.createGradient(
            viewBinding.bottomPanel.context,
            intArrayOf(Color.parseColor("#12100e"), Color.parseColor("#12100e")),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            0,
            bottomRadius.toInt()
        ).apply {
            // Only the bottom two corners are rounded, by 15dp.
            cornerRadii = floatArrayOf(
                0f, 0f,
                0f, 0f,
                bottomRadius, bottomRadius,
                bottomRadius, bottomRadius
            )
        }
        viewBinding.payWayList.addItemDecoration(
            SimpleHGapItemDecorator(
                0, Utils.dpToPx(20f), 0
            )
        )
        thirdPayAdapter = ThirdPayShelfVipAdapter(activity)
        updateTitleTextSize()
        viewBinding.close.setOnClickListener {
            onCloseClick(it)
        }

        viewBinding.rule.setOnClickListener {
            onRuleClick(it)
        }

        // The listener holds the holder weakly, so a running countdown does not keep a dismissed
        // holder alive.
        val holderRef = WeakReference(this)

        // item and active are captured when the view is created. If either was null then, the
        // countdown's end never triggers an exposure, even after the data is updated later.
        val item = data.item
        val active = item?.activeData
        viewBinding.countdownView.setTimeBgWidth(FrameUtils.dip2px(FrameConst.appContext, 16f))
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

    override fun onRechargeDiscountChanged(isSuccess: Boolean) {
        // When the discount changes, the price is rebound with the changed flag and the result.
        // Nothing happens while there is no dto.
        storeSvipDto?.let {
            chargeDiscountPriceHelper?.bindPrice(it, true, isSuccess, this)
        }
    }

    override fun getLimitTimeView(vo: LimitTimePopVo?): View? {
        return viewBinding.rollingPrice
    }

    override fun onSuccess() {
        // do nothing
    }

    override fun onChargeResult(result: PayUtils.ChargeSuccessResult) {
        onSuccess()
    }

    override fun getActLeftTime(): Int {
        // A missing, zero or negative remaining time is reported as 0.
        return storeSvipDto?.activeData?.actLeftTime?.takeIf { it > 0 } ?: 0
    }
}
