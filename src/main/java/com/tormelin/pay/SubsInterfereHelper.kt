/*
 * Starts subscription payments for cards, sVIP items and recharge data. When the third-party pay
 * data is null or has an empty payParam, a drawer payment action is built and opened through
 * ActionRouter; otherwise PayHelper pays directly with login. The WithOrigin variants pay with the
 * item rebuilt from its toPayInfo when one exists, attach the caller's pay data as originData for
 * that call, report to the server and then clear originData. Server reports go out only when
 * needReportToServer is true.
 */
package com.tormelin.pay

import android.app.Activity
import com.tormelin.HttpHelperFactory
import com.tormelin.UrlBuilder
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.data.CardInfo
import com.tormelin.netprotocol.data.ISealData
import com.tormelin.netprotocol.data.StoreSvipDto
import com.tormelin.netprotocol.data.ThirdPayInfo
import com.tormelin.netprotocol.response.BaseResponse
import com.tormelin.recharge.RechargeData
import app.tracking.PayConstants
import recharge.PayHelper
import util.ActivityUtils
import textutil.StringUtils
import helper.ActionRouter

/**
 * 订阅支付回捞助手
 */
object SubsInterfereHelper {

    const val TAG = "SubsInterfereHelper"

    /**
     * Does nothing when the activity is already destroyed.
     */
    fun payCard(
        activity: Activity?,
        card: CardInfo?,
        payData: ThirdPayInfo?,
        source: String?,
        element: PayConstants.ElementInfo?,
    ) {
        if (ActivityUtils.isDestroyed(activity)) return
        // A null payData or an empty payParam sends the user to the drawer flow instead of paying
        // directly.
        if (payData == null || StringUtils.isEmpty(payData.payParam)) {
            val action = PayHelper.buildCardPayAction(card, source, element)
            ActionRouter.openNdAction(activity, action)
        } else {
            PayHelper.payCardWithLogin(activity, card, payData, source, element)
        }
    }


    /**
     * @param activity 当前页面
     * @param svip sVIP数据
     * @param payData 三方支付数据，如果为空，则走抽屉支付流程
     * @param fromPage 业务地点
     */
    fun paySvip(
        activity: Activity?,
        svip: StoreSvipDto?,
        payData: ThirdPayInfo?,
        fromPage: String?,
        element: PayConstants.ElementInfo?,
    ) {
        if (ActivityUtils.isDestroyed(activity)) return
        if (payData == null || StringUtils.isEmpty(payData.payParam)) {
            val action = PayHelper.buildSvipPayAction(svip, fromPage, element)
            ActionRouter.openNdAction(activity, action)
        } else {
            PayHelper.paySvipWithLogin(activity, svip, payData, fromPage, element)
        }
    }


    /**
     * 需要时向服务端上报
     */
    fun reportSeal(data: ISealData?) {
        // A null data gives null, which is not true, so nothing is sent.
        if (data?.needReportToServer() != true) return
        // The same protocol number builds the URL and is set on the request.
        val apiNumber = 50065
        val url = UrlBuilder.buildUrl(apiNumber)
        // Fire-and-forget request with no loading indicator, no cache and a forced refresh; the
        // BaseResponse result is not read here.
        HttpHelperFactory.createBuilder(HttpHelper.Companion)
            .setEntityType(BaseResponse::class.java)
            .setProtocolNumber(apiNumber)
            .setUrl(url)
            .setStaticalRequest(false)
            .setCache(false)
            .setShowLoading(false)
            .setForceRefreshCache(true)
            .request()
    }

    /**
     * 有 toPayInfo 时优先用其支付并上报，否则用原支付数据
     */
    fun payCardWithOrigin(
        activity: Activity?,
        card: CardInfo?,
        payData: ThirdPayInfo?,
        fromPage: String?,
        element: PayConstants.ElementInfo?,
    ) {
        val sealCard = PayHelper.applyPayInfoToCard(card)
        val sealPayData = card?.toPayInfo
        // The substitute path needs both the rebuilt card and its toPayInfo; if either is null,
        // the original card and payData are used.
        if (sealCard != null && sealPayData != null) {
            // originData is set only while payCard and reportSeal run, and is reset to null right
            // afterwards.
            sealPayData.originData = payData
            payCard(activity, sealCard, sealPayData, fromPage, element)
            // Reports the original card, so needReportToServer is read from it rather than from
            // sealCard.
            reportSeal(card)
            sealPayData.originData = null
        } else {
            payCard(activity, card, payData, fromPage, element)
        }
    }

    /**
     * The branches do not exclude one another: each non-null field starts its own payment, in the
     * order sVIP, card, charge item.
     */
    fun payRechargeData(
        activity: Activity?,
        rechargePopData: RechargeData,
        payData: ThirdPayInfo?,
        fromPage: String?,
        element: PayConstants.ElementInfo?,
    ) {
        val svipData = rechargePopData.svipDto
        if (svipData != null) {
            paySvipWithOrigin(activity, svipData, payData, fromPage, element)
        }
        val cardData = rechargePopData.cardInfo
        if (cardData != null) {
            payCardWithOrigin(activity, cardData, payData, fromPage, element)
        }
        val chargeData = rechargePopData.chargeItem
        if (chargeData != null) {
            // Charge items go straight to PayHelper without any toPayInfo substitution.
            PayHelper.payChargeItem(activity, chargeData, payData, fromPage, element)
        }
    }

    /**
     * 有 toPayInfo 时优先用其支付并上报，否则用原支付数据
     */
    fun paySvipWithOrigin(
        activity: Activity?,
        svip: StoreSvipDto?,
        payData: ThirdPayInfo?,
        fromPage: String?,
        element: PayConstants.ElementInfo?,
    ) {
        val sealSvip = PayHelper.applyPayInfoToSvip(svip)
        val sealPayData = svip?.toPayInfo
        // Same rule as the card path: both the rebuilt sVIP and its toPayInfo must be non-null.
        if (sealSvip != null && sealPayData != null) {
            sealPayData.originData = payData
            paySvip(activity, sealSvip, sealPayData, fromPage, element)
            // Like the card path, the original svip is reported, not sealSvip.
            reportSeal(svip)
            sealPayData.originData = null
        } else {
            paySvip(activity, svip, payData, fromPage, element)
        }
    }

}
