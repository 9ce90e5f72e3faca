/*
 * Unlocks a limited free card in two ways: a free claim through protocol 3724, or a paid purchase.
 * For a purchase, a pay listener is registered with PayHelper before routing to the card's link,
 * so a successful payment comes back to checkPayResult. checkPayResult has PayResultConfirmHelper
 * confirm the payment, shows any free-card message, records the unlock in ReadStatistics and
 * reports the outcome to the ResultCallback. The activity is held weakly while payment runs.
 */
package com.tormelin.bookread.text.rewards;

import android.app.Activity;

import androidx.annotation.Nullable;

import textutils.StringUtils;

import com.tormelin.HttpHelperFactory;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.pay.PayResultConfirmHelper;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response200185;
import com.tormelin.netprotocol.response.Response_3724;
import com.tormelin.pay.PayHelper;
import com.tormelin.zone.ndaction.RequestPayNdAction;

import java.lang.ref.WeakReference;

import utils.ActivityUtils;

import helper.ActionRouter;

public class RewardUnlockHelper {

    /**
     * Gets true only for a confirmed payment or a claim whose receiveStatus is true; a failed
     * claim request gives false.
     */
    public interface ResultCallback{
        void onResult(boolean isSuccess);
    }

    public static void launchCardPurchase(final Activity activity, final CardFreeBearLimit cardFreeBearInfo,final ResultCallback callback) {
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);

        // The listener is registered before routing so the pay result is caught. The activity is
        // held weakly and may be gone by then; checkPayResult stops at once when ActivityUtils
        // reports it invalid.
        PayHelper.observePayResult(activity,new PayNotifier.PayListener() {
            @Override
            public void onLaunchPay() {

            }

            @Override
            public void onPaySuccess(PayNotifier.PayResult payResult) {
                checkPayResult(weakReference.get(),callback,payResult);
            }
        });
        RequestPayNdAction.pendingExtraData = "halfLimitFreeCard";
        ActionRouter.route(activity, cardFreeBearInfo.href, null);
    }

    public static void confirmPayResult(Activity activity,ResultCallback callback,PayNotifier.PayResult payResult) {
        checkPayResult(activity,callback,payResult);
    }

    public static void checkPayResult(final Activity activity,final ResultCallback callback,PayNotifier.PayResult result){
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }

        PayResultConfirmHelper.INSTANCE.confirmPayResultDefault(activity, result, new PayResultConfirmHelper.PayConfirmResultListener() {

            @Override
            public void onResult(@Nullable Response200185 response) {
                // The message is taken only on success, so a failed confirmation shows no toast.
                boolean isSuccess = PayResultConfirmHelper.INSTANCE.isPaySuccess(response);

                String msg = isSuccess && response!=null ? response.freeCardReceiveMsg :null;

                if (!StringUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }

                // Only a confirmed payment is recorded as an unlock; the callback is then told the
                // outcome either way.
                if(isSuccess){
                    ReadStatistics.recordUnlock();
                }

                if(callback!=null){
                    callback.onResult(isSuccess);
                }
            }
        });
    }

    public static void receiveFreeCard(Activity activity,final LimitFreeCardAdReductionVo cardInfo,final ResultCallback callback){
        // A null card does nothing, and the callback is never called.
        if(cardInfo==null){
            return;
        }

        // freeReceive selects a direct claim request; otherwise the card is bought through its
        // cardLink, the same way launchCardPurchase does.
        if(cardInfo.freeReceive){
            NetWriter netWriter = new NetWriter();
            netWriter.append("actId", cardInfo.actId);
            netWriter.append("strategyId", cardInfo.strategyId);
            netWriter.append("actPosition", cardInfo.actPosition);

            String url = netWriter.url(3724);
            ResponseCallback<Response_3724> httpCallback = new ResponseCallback<Response_3724>(0) {
                @Override
                public void onPulled(Response_3724 response) {
                    if(callback!=null){
                        // The callback runs before the toast, with the server's receiveStatus as
                        // the outcome.
                        callback.onResult(response.receiveStatus);
                    }

                    if(!StringUtils.isEmpty(response.receiveMsg)){
                        ToastUtil.show(response.receiveMsg);
                    }
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable throwable) {
                    // A failed claim request reports false, with no toast.
                    if(callback!=null){
                        callback.onResult(false);
                    }
                }
            };

            HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
            builder.cls = Response_3724.class;
            builder.protocol = 3724;
            builder.request = url;
            builder.hasDemodulated = true;
            builder.callback = httpCallback;
            builder.submit();
        }else {
            final WeakReference<Activity> weakReference = new WeakReference<>(activity);
            PayHelper.observePayResult(activity,new PayNotifier.PayListener() {
                @Override
                public void onLaunchPay() {

                }

                @Override
                public void onPaySuccess(PayNotifier.PayResult payResult) {
                    checkPayResult(weakReference.get(),callback,payResult);
                }
            });
            RequestPayNdAction.pendingExtraData = "halfLimitFreeCard";
            ActionRouter.route(activity, cardInfo.cardLink, null);
        }
    }
}
