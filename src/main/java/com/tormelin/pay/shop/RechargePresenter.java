/*
 * Drives the recharge page. onPayResult posts a protocol 3707 request, and onResponse keeps a
 * successful response, picks a pay method with selectPayInfo and calls refreshMixing.
 * refreshMixing submits a RechargeLoadTask to a shared executor, whose merged list comes back on
 * the main thread to showMixing and reaches the view inside PayPageData. Choosing a pay method
 * rebuilds with fromUser true, and the pay entry points (onCancel, onCardPay, onBonusPay,
 * onSvipPay) use the stored response, pay info, charge item and element info. Every view call
 * first checks getView(), so the view may go away at any time.
 */
package com.tormelin.pay.shop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.RechargeGroupVo;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_3707;
import com.tormelin.pay.SubsInterfereHelper;
import com.tormelin.pay.shop.PayCallbacks.PayOrderListener;
import com.tormelin.pay.shop.PayCallbacks.PayPageListener;
import com.ralmetix.protocol.base.PayConst;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import listener.RequestTimeListener;
import mvp.BaseModel;
import mvp.BasePresenter;
import prefs.PreferenceManager;
import recharge.MixingAreaMerger;
import recharge.PayHelper;
import recharge.PayPageData;
import app.routing.ActionRouter;
import text.StringUtils;
import app.tracking.Analytics;
import app.tracking.ErrorLogger;
import app.tracking.PayConstants;
import com.tormelin.netprotocol.netreader.NetReader;

public class RechargePresenter extends BasePresenter<PayPageListener, BaseModel> implements PayOrderListener {
    /**
     * The current pay method, replaced by selectPayInfo after each successful response and by
     * onThirdPaySelected; it is null when the response lists no methods.
     */
    public ThirdPayInfo thirdPayInfo;
    public static final String PAY_NUM_KEY = "pay_num";

    /**
     * Set by onChargeItemSelected; onCancel will not start a payment while this is null.
     */
    public ChargeItem_3707 chargeItem;
    /**
     * Element info received in onLoaded and passed along to the item and bonus payment calls.
     */
    public PayConstants.ElementInfo selectionListener;
    /**
     * Stays true until the first successful request reports its time, so that timing is logged
     * once per presenter.
     */
    public boolean firstRequest;

    /**
     * The last successful response; refreshMixing does nothing while it is null.
     */
    public Response_3707 response;
    // 混合区域的数据
    public PayPageData mixingData = new PayPageData();
    /**
     * Handle of the latest submitted build, which refreshMixing cancels before it submits another.
     */
    public Future<?> loadTask;

    public final Activity context;

    public RechargePresenter(PayPageListener view) {
        super(view);
        // The Activity resolved from the view's context, used to start payments and open action
        // links.
        context = com.tormelin.ActivityUtils.getActivity(view.getContext());
        firstRequest = true;
    }

    public final void showLoading() {
        PayPageListener pageStateView = getView();
        if (pageStateView != null) {
            pageStateView.showWaiting();
        }
    }

    public final void hideLoading() {
        PayPageListener pageStateView = getView();
        if (pageStateView != null) {
            pageStateView.hideWaiting();
        }
    }

    /**
     * Ignores everything once the view is gone. Otherwise it hides waiting, and a null response
     * stops there. On RESULT_OK it stores the response, reselects the pay method and rebuilds with
     * fromUser false; on any other state it shows errMsg.
     */
    public final void onResponse(@Nullable Response_3707 response) {
        PayPageListener pageStateView = getView();
        if (pageStateView == null) {
            return;
        }

        pageStateView.hideWaiting();
        if (null == response) {
            return;
        }

        if (response.resultState == NetReader.RESULT_OK) {
            this.response = response;
            thirdPayInfo = selectPayInfo();
            refreshMixing(false);
        } else {
            pageStateView.showMessage(response.errMsg);
        }
    }

    /**
     * Keeps the current choice when the new list has an entry with the same code and pmId, and
     * otherwise falls back to PayHelper.findDefaultPayInfo. For example, with code 2 and pmId "a"
     * selected, a list holding (2, "a") yields that new list entry. A null response returns null
     * and leaves the field as it is, while a null or empty list clears it.
     */
    public final ThirdPayInfo selectPayInfo() {
        if (null == response) {
            return null;
        }

        ArrayList<ThirdPayInfo> payInfoList = response.payInfoList;

        if (payInfoList == null || payInfoList.isEmpty()) {
            this.thirdPayInfo = null;
            return thirdPayInfo;
        }

        ThirdPayInfo mRechargePayInfo = null;

        if (thirdPayInfo != null) {
            for (ThirdPayInfo temp : payInfoList) {
                if (temp.code == thirdPayInfo.code && temp.pmId.equals(thirdPayInfo.pmId)) {
                    mRechargePayInfo = temp;
                    break;
                }
            }
        }

        if (null == mRechargePayInfo) {
            mRechargePayInfo = PayHelper.findDefaultPayInfo(payInfoList);
        }

        this.thirdPayInfo = mRechargePayInfo;
        return thirdPayInfo;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    /**
     * 请求充值页数据
     *
     * @param loading 是否需要显示等待框
     */
    @Override
    public void onPayResult(String productId, String orderId, boolean loading) {
        // Waiting is shown only when asked for, and is hidden again in onResponse or onError.
        if (loading) {
            PayPageListener pageStateView = getView();
            if (pageStateView != null) {
                pageStateView.showWaiting();
            }
        }

        NetWriter mNetWriter = new NetWriter();
        mNetWriter.append("productId", PayConst.PRODUCT_ID);
        mNetWriter.append("paymt", "4");

        // productId and paymt are always sent; bookId and pageSource are added only when
        // non-empty.
        if (!TextUtils.isEmpty(productId)) {
            mNetWriter.append("bookId", productId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            mNetWriter.append("pageSource", orderId);
        }

        // Both callbacks reach the presenter through this reference and return early once it has
        // been cleared.
        WeakReference<RechargePresenter> presenterRef = new WeakReference<>(this);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
        builder.responseClass = Response_3707.class;
        builder.protocolNum = 3707;
        HttpHelper.Builder requestBuilder = builder.setParams(mNetWriter);
        requestBuilder.repeatable = true;
        requestBuilder.timeListener = new RequestTimeListener() {
            @Override
            public void onRequestTime(long requestTime) {
            }

            @Override
            public void onRequestSuccessTime(long requestTime) {
                RechargePresenter presenter = presenterRef.get();
                if (null == presenter) {
                    return;
                }

                // Reports the time only for the first successful request of this presenter.
                if (presenter.firstRequest) {
                    presenter.firstRequest = false;
                    ErrorLogger.reportTime(40000011L, requestTime);
                }
            }
        };
        requestBuilder.callback = new ResponseCallback<Response_3707>(0) {
            @Override
            public void onPulled(@Nullable Response_3707 response) {
                RechargePresenter presenter = presenterRef.get();
                if (null == presenter) {
                    return;
                }

                // onResponse does its own view check and hides waiting.
                presenter.onResponse(response);
            }

            @Override
            public void onError(int code, @Nullable Throwable throwable) {
                RechargePresenter presenter = presenterRef.get();
                if (null == presenter) {
                    return;
                }
                PayPageListener pageStateView = presenter.getView();
                if (pageStateView == null) {
                    return;
                }

                // On failure the view gets the numeric error code and no rebuild happens.
                pageStateView.hideWaiting();
                pageStateView.showErrorMessage(code);
            }
        };
        requestBuilder.post();
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    public void onViewReady() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Stores the user's choice and rebuilds with fromUser true. selectPayInfo keeps this choice on
     * a later response if it still matches by code and pmId.
     */
    @Override
    public void onThirdPaySelected(ThirdPayInfo info) {
        thirdPayInfo = info;

        // 重新构建
        refreshMixing(true);
    }

    @Override
    public void onChargeItemSelected(ChargeItem_3707 info) {
        chargeItem = info;
        // Persists the item's price under PAY_NUM_KEY, which requires a non-null item.
        PreferenceManager.getInstance().putFloat(PAY_NUM_KEY, info.price);
    }

    @Override
    public void onCancel() {
        PayPageListener pageStateView = getView();
        if (pageStateView == null) {
            return;
        }

        // Without a chosen item only a message is shown, and no analytics event is logged.
        if (chargeItem == null) {
            pageStateView.showMessage("choose a item pay");
            return;
        }

        Analytics.getInstance().logEvent("ClickNewRechargeItem");

        // paySource is an empty string until a response has arrived.
        String paySource = response != null ? response.paySource : "";

        // A non-empty payParam pays the item directly through PayHelper; otherwise an action link
        // is built and opened through ActionRouter.
        if (thirdPayInfo != null && !StringUtils.isEmpty(thirdPayInfo.payParam)) {
            PayHelper.payChargeItem(context, chargeItem, thirdPayInfo, paySource, selectionListener);
        } else {
            String link = PayHelper.buildItemPayAction(chargeItem, paySource, selectionListener);
            ActionRouter.open(context, link, null);
        }
    }

    /**
     * 构架混合区域数据
     */
    public final void refreshMixing(boolean fromUser) {
        // 取消之前的任务
        if (loadTask != null) {
            // The old build is cancelled and the handle cleared before the response check, so a
            // null response still drops any pending build.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (this.response == null) {
            return;
        }
        // 进行计算
        RechargePresenter presenter = this;
        // Loading shown here is hidden in showMixing when the result arrives.
        showLoading();

        WeakReference<RechargePresenter> presenterRef = new WeakReference<>(presenter);
        // Copies the fields to locals at submit time; the task works on these values rather than
        // on later changes.
        ThirdPayInfo thirdPayInfo = this.thirdPayInfo;
        List<RechargeGroupVo> rechargeGroups = this.response.rechargeGroups;
        // fromUser travels through the task as its refresh flag.
        loadTask = ExecutorHolder.getExecutor().submit(new RechargeLoadTask(presenter, rechargeGroups,
                thirdPayInfo, presenterRef, fromUser));
    }

    /**
     * Called on the main thread by RechargeResultPoster. It fills the single shared mixingData in
     * place, so the view gets the same instance on every load. mixingData.payInfo is set to the
     * pay info the list was built for, and mixingData.fromUser to the flag.
     */
    public final void showMixing(List<RechargeMixingAreaVo> mixingAreas, ThirdPayInfo fromUser, boolean isFromUser) {

        hideLoading();
        mixingData.response = response;
        mixingData.mixingAreas = mixingAreas;
        mixingData.payInfo = fromUser;
        mixingData.fromUser = isFromUser;

        PayPageListener pageStateView = getView();
        if (pageStateView == null) {
            return;
        }

        pageStateView.onPageLoaded(mixingData);
    }

    @Override
    public void onCardPay(CardInfo cardInfo, PayConstants.ElementInfo elementInfo) {
        Analytics.getInstance().logEvent("ClickNewRechargeItem");

        String paySource = response != null ? response.paySource : "";
        // Card payment goes to SubsInterfereHelper with the current pay info whether or not it has
        // a payParam, and that pay info may be null.
        SubsInterfereHelper.INSTANCE.payCard(context, cardInfo, thirdPayInfo, paySource, elementInfo);
    }

    @Override
    public void onBonusPay(ChargeBonus chargeBonus, PayConstants.ElementInfo elementInfo) {
        Analytics.getInstance().logEvent("ClickNewRechargeItem");

        String paySource = response != null ? response.paySource : "";

        // Same split as onCancel: a direct payment when payParam is present, otherwise an action
        // link.
        if (thirdPayInfo != null && !StringUtils.isEmpty(thirdPayInfo.payParam)) {
            PayHelper.payBonus(context, chargeBonus, thirdPayInfo, paySource, elementInfo);
        } else {
            String link = PayHelper.buildBonusPayAction(chargeBonus, paySource, elementInfo);
            ActionRouter.open(context, link, null);
        }
    }

    @Override
    public void onSvipPay(StoreSvipDto storeSvipDto, PayConstants.ElementInfo elementInfo) {
        Analytics.getInstance().logEvent("ClickNewRechargeItem");

        String paySource = response != null ? response.paySource : "";
        // SVIP payment, like card payment, skips the payParam check.
        SubsInterfereHelper.INSTANCE.paySvip(context, storeSvipDto, thirdPayInfo, paySource, elementInfo);
    }

    @Override
    public void onLoaded(PayConstants.ElementInfo selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 构建需要显示的数据
     */
    public static List<RechargeMixingAreaVo> buildMixingAreaVos(List<RechargeGroupVo> rechargeGroups,
                                                                ThirdPayInfo thirdPayInfo) {
        // 根据支付的不同删减
        List<RechargeGroupVo> vos = PayHelper.filterRechargeGroups(rechargeGroups, thirdPayInfo);
        // 进行合并
        return MixingAreaMerger.INSTANCE.merge(vos);
    }
}
