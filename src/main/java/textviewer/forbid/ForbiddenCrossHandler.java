/*
 * Handles taps on the forbidden-cross button and card in TextViewerActivity. A link is routed
 * through ActionRouter; for a recharge link, a pay listener is registered first, so a successful
 * payment is confirmed through PayResultConfirmHelper. A card with no button link is bought
 * directly: a background request posts its buyInfo, and a success state records the purchase and
 * reloads. The UI thread then hides the waiting view and shows any error. Callbacks reach the
 * handler or activity through weak references and stop if it is gone.
 */
package textviewer.forbid;

import com.tormelin.HttpHelperFactory;
import com.tormelin.UrlBuilder;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.pay.PayResultConfirmHelper;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.data.ForbiddenCrossBtnVo;
import com.tormelin.netprotocol.data.ForbiddenCrossCardVo;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.pay.PayHelper;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import helper.ActionRouter;
import ui.ActivityNavigator;
import ui.ActivityUtils;
import util.StringUtils;

public class ForbiddenCrossHandler implements ForbiddenCrossListener {
    /**
     * Host screen used to observe payments, route links, show and hide waiting, and confirm
     * payment results.
     */
    public final TextViewerActivity activity;

    public ForbiddenCrossHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Shared by the pay listeners and the retry methods; each call confirms against activity with
     * a new PayHelper.PayResultUnlockCallback.
     */
    public final void handlePayResult(PayNotifier.PayResult payResult) {
        PayResultConfirmHelper.INSTANCE.confirmPayResultDefault(
                activity,
                payResult,
                new PayHelper.PayResultUnlockCallback(0)
        );
    }

    /**
     * The button and card arguments are unused; both retry methods only confirm the payment
     * result.
     */
    public final void retryBtnPurchase(ForbiddenCrossBtnVo btnVo, PayNotifier.PayResult payResult) {
        handlePayResult(payResult);
    }

    public final void retryCardPurchase(ForbiddenCrossCardVo cardVo, PayNotifier.PayResult payResult) {
        handlePayResult(payResult);
    }

    @Override
    public void handleBtnClick(ForbiddenCrossBtnVo btnVo) {
        if (null == btnVo) {
            return;
        }

        if (StringUtils.isEmpty(btnVo.link)) {
            return;
        }

        WeakReference<ForbiddenCrossHandler> ref = new WeakReference<>(ForbiddenCrossHandler.this);

        if (NdActionHandler.isRechargeAction(btnVo.link)) { // confirm the payment once the recharge succeeds
            PayHelper.observePayResult(activity, new PayNotifier.PayListener() {
                @Override
                public void onLaunchPay() {

                }

                @Override
                public void onPaySuccess(PayNotifier.PayResult payResult) {
                    // Skips confirmation if the handler has been collected.
                    ForbiddenCrossHandler handler = ref.get();
                    if (handler == null) {
                        return;
                    }
                    handler.handlePayResult(payResult);
                }
            });
        }
        ActionRouter.route(activity, btnVo.link, null);
    }

    @Override
    public void handleCardClick(ForbiddenCrossCardVo cardVo) {
        if (null == cardVo) {
            return;
        }

        // An empty btnLink means the card itself was tapped and is bought directly. Otherwise the
        // button link gets the same recharge check and routing as handleBtnClick.
        if (StringUtils.isEmpty(cardVo.btnLink)) {
            //touch card buy
            buyCardAndRetry(cardVo);
        } else {
            //touch btn action
            WeakReference<ForbiddenCrossHandler> ref = new WeakReference<>(ForbiddenCrossHandler.this);
            if (NdActionHandler.isRechargeAction(cardVo.btnLink)) { // confirm the payment once the recharge succeeds
                PayHelper.observePayResult(activity, new PayNotifier.PayListener() {
                    @Override
                    public void onLaunchPay() {

                    }

                    @Override
                    public void onPaySuccess(PayNotifier.PayResult payResult) {
                        ForbiddenCrossHandler handler = ref.get();
                        if (handler == null) {
                            return;
                        }
                        handler.handlePayResult(payResult);
                    }
                });
            }

            ActionRouter.route(activity, cardVo.btnLink, null);
        }
    }

    /**
     * Shows the waiting view on the calling thread, then runs the purchase on ExecutorHolder's
     * executor. If executeSync returns null, the task ends without posting to the UI thread.
     */
    public final void buyCardAndRetry(ForbiddenCrossCardVo cardCo) {
        if (null == cardCo) {
            return;
        }

        activity.showWaiting(0);
        WeakReference<? extends TextViewerActivity> activityRef = new WeakReference<>(activity);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The same code, 200187, builds the URL and is set as builder.requestCode.
                String url = UrlBuilder.buildUrl(200187);

                Map<String, String> param = new HashMap<>();
                param.put("buyInfo", cardCo.buyInfo);

                // Configured as an encrypted POST whose only parameter is buyInfo, with the reply
                // parsed as BaseResponse.
                HttpHelper.Builder<BaseResponse> builder = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
                builder.responseClass = BaseResponse.class;
                builder.params = param;
                builder.usePost = true;
                builder.needEncrypt = true;
                builder.url = url;
                builder.requestCode = 200187;

                BaseResponse response = builder.executeSync();
                if (null == response) {
                    return;
                }

                // Result state 10000 counts as success: the purchase is recorded and
                // ReadErrorHandler.reload runs on this background thread before the UI update is
                // posted.
                if (response.resultState == 10000) {
                    ReadStatistics.onPurchased();

                    ReadErrorHandler.reload(true, 1, null);
                }

                ActivityNavigator.runOnUiThread(
                        activityRef.get(),
                        new Runnable() {
                            @Override
                            public void run() {
                                // Re-reads the activity here because it may have been destroyed
                                // while the request ran; any state other than 10000 shows the
                                // response's errMsg as a toast.
                                TextViewerActivity activity = activityRef.get();
                                if (ActivityUtils.isDestroyed(activity)) {
                                    return;
                                }

                                activity.hideWaiting();
                                if (response.resultState != 10000) {
                                    ToastUtil.show(response.errMsg);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Static forms of the retry methods that take the handler explicitly; like them, they ignore
     * the button or card and only confirm the payment.
     */
    public static void retryBtnPurchaseStatic(ForbiddenCrossHandler forbiddenCrossHandler, ForbiddenCrossBtnVo btnVo, PayNotifier.PayResult payResult) {
        forbiddenCrossHandler.handlePayResult(payResult);
    }

    public static void retryCardPurchaseStatic(ForbiddenCrossHandler forbiddenCrossHandler, ForbiddenCrossCardVo cardVo, PayNotifier.PayResult payResult) {
        forbiddenCrossHandler.handlePayResult(payResult);
    }
}
