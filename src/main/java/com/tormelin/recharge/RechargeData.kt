package com.tormelin.recharge

import com.tormelin.netprotocol.data.ActiveData
import com.tormelin.netprotocol.data.CardInfo
import com.tormelin.netprotocol.data.ChargeItem_3707
import com.tormelin.netprotocol.data.StoreSvipDto
import com.tormelin.netprotocol.data.ThirdPayInfo
import com.tormelin.shelfpop.ChargeAlertBundleData
import com.tormelin.shelfpop.ChargeAlertCoinData
import com.tormelin.shelfpop.ChargeAlertVipData

/**
 * What a recharge popup sells: a super VIP offer, a pay card or a coin item (each may be
 * missing); paying it pays each part it holds. With it: the pay ways offered, its title and tip,
 * where it is paid from (extraData, the pay source) and which screen's offers it counts in
 * (source, RechargeManager's).
 */
class RechargeData {
    var svipDto: StoreSvipDto? = null
    var cardInfo: CardInfo? = null
    var chargeItem: ChargeItem_3707? = null
    var payInfoList: ArrayList<ThirdPayInfo>? = null
    var source: Int = RechargeManager.DEFAULT_SOURCE
    var rollingText: String? = null
    /** The tip over its pay button, and the label beside its price (getTipText, getLabel). */
    var tip: String? = null
    var labelText: String? = null
    var extraData: String? = null
    /** The tracking data of its pay ways. */
    var trackData: String? = null

    /** The super VIP offer, under the name the popup gives it. */
    var svipItem: StoreSvipDto?
        get() = svipDto
        set(value) {
            svipDto = value
        }

    /** The offer first paid: the super VIP, else the card, else the coin item. */
    val offer: Any?
        get() = svipDto ?: cardInfo ?: chargeItem

    fun getTipText(): String? = tip

    fun getLabel(): String? = labelText

    fun getActiveData(): ActiveData? = svipDto?.activeData ?: cardInfo?.activeData ?: chargeItem?.activeData

    /** The cost type that 3721 refreshes the offer by: 1 coin item, 2 card, 3 super VIP. */
    fun getCostType(): Int = when {
        svipDto != null -> 3
        cardInfo != null -> 2
        else -> 1
    }

    fun getPayId(): String? = when (val o = offer) {
        is StoreSvipDto -> o.itemId
        is CardInfo -> o.itemId
        is ChargeItem_3707 -> o.itemId
        else -> null
    }

    /** The offer's tracking data when the popup's parts are reported. */
    fun getReportTag(): String? = when (val o = offer) {
        is StoreSvipDto -> o.rechargeSensorsData
        is CardInfo -> o.rechargeSensorsData
        is ChargeItem_3707 -> o.rechargeSensorsData
        else -> null
    }

    /** The offer's own tracking data, when the popup is seen. */
    fun getPrimaryTag(): String? = when (val o = offer) {
        is StoreSvipDto -> o.sensorsData
        is CardInfo -> o.sensorsData
        is ChargeItem_3707 -> o.sensorsData
        else -> null
    }

    companion object {
        /**
         * A copy of data whose offers are to be paid by payInfo (each offer's selectedPayInfo);
         * an empty popup for null data.
         */
        @JvmStatic
        fun withPayInfo(data: RechargeData?, payInfo: ThirdPayInfo?): RechargeData {
            val copy = RechargeData()
            if (data == null) return copy
            copy.svipDto = data.svipDto?.let { StoreSvipDto(it).apply { selectedPayInfo = payInfo } }
            copy.cardInfo = data.cardInfo?.let { CardInfo(it).apply { selectedPayInfo = payInfo } }
            copy.chargeItem = data.chargeItem?.let { ChargeItem_3707(it).apply { selectedPayInfo = payInfo } }
            copy.payInfoList = data.payInfoList
            copy.source = data.source
            copy.rollingText = data.rollingText
            copy.tip = data.tip
            copy.labelText = data.labelText
            copy.extraData = data.extraData
            copy.trackData = data.trackData
            return copy
        }

        @JvmStatic
        fun fromCoinData(data: ChargeAlertCoinData?): RechargeData? {
            val item = data?.item ?: return null
            return RechargeData().apply {
                chargeItem = item
                fill(this, data.title, data.tip, data.paySource, data.payInfoList, data.thirdSensorsData)
            }
        }

        @JvmStatic
        fun fromBundleData(data: ChargeAlertBundleData?): RechargeData? {
            val item = data?.item ?: return null
            return RechargeData().apply {
                cardInfo = item
                fill(this, data.title, data.tip, data.paySource, data.payInfoList, data.thirdSensorsData)
            }
        }

        @JvmStatic
        fun fromVipData(data: ChargeAlertVipData?): RechargeData? {
            val item = data?.item ?: return null
            return RechargeData().apply {
                svipDto = item
                fill(this, data.title, data.tip, data.paySource, data.payInfoList, data.thirdSensorsData)
            }
        }

        private fun fill(
            data: RechargeData, title: String?, tip: String?, paySource: String?,
            payInfos: ArrayList<ThirdPayInfo>?, trackData: String?
        ) {
            data.rollingText = title
            data.tip = tip
            data.extraData = paySource
            data.payInfoList = payInfos
            data.trackData = trackData
        }
    }
}
