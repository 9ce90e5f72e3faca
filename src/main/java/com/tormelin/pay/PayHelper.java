/*
 * Static helpers for the payment flow: opening the coin bundle and coin shop screens, showing an
 * auto-pay confirmation dialog after payment, sending the auto-pay setting request, and refreshing
 * reading state once a payment is confirmed. observePayResult registers a wrapping listener with
 * PayNotifier, and resetPayState clears it through PayNotifier.clearListener. On payment success
 * the wrapper shows the bonus dialog, then the auto-pay dialog if needed, and then calls the
 * caller's listener. Confirming the auto-pay dialog calls runAutoPayRequest, which calls
 * requestAutoPaySetting only if KotlinUtils.runIfAlive runs it for the activity.
 */
package com.tormelin.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookread.text.readfile.autopay.AutoPayConfirmDialog;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.pay.PayResultConfirmHelper;
import com.tormelin.netprotocol.data.BonusBuySuccessPopVo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.Response200185;
import com.tormelin.pay.bundle.CoinBundleActivity;
import com.tormelin.pay.shop.CoinShopActivity;
import com.tormelin.pay.sign.SignAfterRechargeSuccessDialog;

import textutil.StringUtils;

import analytics.ErrorLogger;
import com.tormelin.netprotocol.netreader.NetReader;

public class PayHelper {

    /**
     * Passes straight to showAutoPayConfirmDialog, which makes every check before showing
     * anything.
     */
    public static void showAutoPayConfirmIfNeeded(Activity activity, PayNotifier.PayResult result) {
        showAutoPayConfirmDialog(activity, result);
    }

    public static BaseResponse requestAutoPaySettingSync(boolean isOpenAutoPay) {
        return requestAutoPaySetting(isOpenAutoPay);
    }

    public static void startAutoPayRequest(Activity activity, boolean isOpenAutoPay) {
        runAutoPayRequest(activity, isOpenAutoPay);
    }

    public static void resetPayState() {
        PayNotifier.clearListener();
    }

    /**
     * The toast is shown before the launch. Unlike openCoinShop, there is no check on the current
     * activity, so this can open a bundle screen on top of another one.
     */
    public final static void openCoinBundle(Activity activity, boolean showToast, Bundle extras) {
        if (showToast)
            ToastUtil.showRes(R.string.money_not_enough);

        Intent intent = new Intent(activity, CoinBundleActivity.class);
        // Extras are optional; with null the intent carries none.
        if (null != extras) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public final static void openCoinShop(Activity activity, boolean showToast, Bundle extras) {
        if (showToast)
            ToastUtil.showRes(R.string.money_not_enough);
        // Returning here means no second shop screen is stacked on an open CoinShopActivity. The
        // toast above has already been shown by this point.
        if (activity instanceof CoinShopActivity)
            return;
        Intent intent = new Intent(activity, CoinShopActivity.class);
        if (null != extras) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * 默认书币不足，跳转充值..
     *
     * @param activity
     */
    public final static void openCoinShopDefault(Activity activity) {
        openCoinShop(activity, true, null);
    }

    /**
     * 默认书币不足，跳转充值..
     *
     * @param activity
     * @param showToast
     */
    public final static void openCoinShopWithFlag(Activity activity, boolean showToast) {
        openCoinShop(activity, showToast, null);
    }

    public final static void openCoinShopWithExtras(Activity activity, boolean showToast, Bundle extras) {
        openCoinShop(activity, showToast, extras);
    }

    public static void showAutoPayConfirmDialog(Activity activity, @Nullable PayNotifier.PayResult result) {

        // The checks run in this order: the response flag, whether the activity is still alive,
        // then the FragmentActivity type. Each failed check returns quietly with no dialog.
        if (!isAutoPayConfirmNeeded(result != null ? result.response : null)) {
            return;
        }

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (!(activity instanceof FragmentActivity)) {
            return;
        }

        // Only onConfirm does any work. Selection changes and closing the dialog send nothing, so
        // the setting request goes out only on confirm, using the state the user chose.
        AutoPayConfirmDialog.INSTANCE.show(activity, new AutoPayConfirmDialog.Config(), new AutoPayConfirmDialog.AutoPayCallback() {

            @Override
            public void onSelectChanged(boolean isSelected) {
            }

            @Override
            public void onConfirm(boolean isAutoPayOn) {
                runAutoPayRequest(activity, isAutoPayOn);
            }

            @Override
            public void onClose() {
            }
        });
    }

    public static boolean isAutoPayConfirmNeeded(@Nullable Response200185 response) {
        // All three must hold. A missing response, a resultState other than NetReader.RESULT_OK,
        // or a false showAutoPayConfirmPop each return false.
        return response != null
                && response.resultState == NetReader.RESULT_OK
                && response.showAutoPayConfirmPop;
    }

    @Nullable
    public static BaseResponse requestAutoPaySetting(boolean isOpenAutoPay) {
        try {
            NetWriter writer = new NetWriter();
            // The boolean is sent as 1 for on and 0 for off under the key autoPayEnabled.
            writer.append("autoPayEnabled", isOpenAutoPay ? 1 : 0);
            // The URL and builder.protocolNumber both use 1212, so the two values must be changed
            // together.
            String url = writer.url(1212);

            HttpHelper.Builder builder = new HttpHelper().newBuilder();
            builder.responseType = BaseResponse.class;
            builder.protocolNumber = 1212;
            builder.url = url;
            builder.async = true;
            builder.cacheable = true;
            return (BaseResponse) builder.execute();

        } catch (Throwable throwable) {
            // Any Throwable is reported and turned into a null return, so callers of this method
            // and of requestAutoPaySettingSync must handle null.
            ErrorLogger.report(throwable);
            return null;
        }
    }

    public static void runAutoPayRequest(@Nullable Activity activity, boolean isOpenAutoPay) {
        KotlinUtils.INSTANCE.runIfAlive(activity, new Runnable() {
            @Override
            public void run() {
                // The response is discarded here, so neither success nor failure reaches the
                // caller.
                PayHelper.requestAutoPaySetting(isOpenAutoPay);
            }
        });
    }

    public static void observePayResult(Activity activity, @NonNull PayNotifier.PayListener listener) {
        // The wrapper closes over both the activity and the caller's listener; the dialogs it
        // shows use that same activity.
        PayNotifier.setListener(new PayNotifier.PayListener() {
            @Override
            public void onLaunchPay() {
                if (listener != null) {
                    listener.onLaunchPay();
                }
            }

            @Override
            public void onPaySuccess(@Nullable PayNotifier.PayResult result) {
                // The bonus popup is shown only when the result, its response and bonusPop are all
                // non-null.
                if (result != null && result.response != null) {
                    BonusBuySuccessPopVo response = result.response.bonusPop;
                    if (response != null) {
                        SignAfterRechargeSuccessDialog.show(activity, response, null);
                    }
                }

                // The order is fixed: bonus dialog first, then the auto-pay dialog, and the
                // caller's onPaySuccess last.
                if (PayHelper.isAutoPayConfirmNeeded(result != null ? result.response : null)) {
                    PayHelper.showAutoPayConfirmDialog(activity, result);
                }

                if (listener != null) {
                    listener.onPaySuccess(result);
                }
            }
        });
    }

    /**
     * Result listener for PayResultConfirmHelper. It does nothing unless the helper reports the
     * response as a successful payment.
     */
    public static class PayResultUnlockCallback implements PayResultConfirmHelper.PayConfirmResultListener {

        public PayResultUnlockCallback() {
        }

        @Override
        public void onResult(@Nullable Response200185 response) {
            if (PayResultConfirmHelper.INSTANCE.isPaySuccess(response)) {
                // The toast appears only when unlockTitle is non-empty, but the refresh calls
                // below run on every successful payment.
                if (response != null && !StringUtils.isEmpty(response.unlockTitle)) {
                    //解锁内容
                    ToastUtil.showText(response.unlockTitle);
                }
                // Reading statistics are refreshed before the reader is notified to refresh, with
                // the fixed arguments true, 1 and null.
                ReadStatistics.refreshState();
                ReadErrorHandler.notifyRefresh(true, 1, null);
            }
        }

        public PayResultUnlockCallback(int flag) {
        }

    }
}
