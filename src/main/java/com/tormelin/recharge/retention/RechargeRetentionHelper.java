/*
 * Requests a recharge retention offer and shows the matching dialog. onActivityResult or setParams
 * stores the purchase details in fields and calls requestRetain, which sends request 3709 through
 * requestRetainData. A successful reply is stored in response and passed to createRetentionDialog,
 * which uses response.type to pick a pay-card dialog, a recharge dialog or a stay-or-pay button
 * dialog. The pay-card and recharge dialogs report back through ResultCallback into applyResponse,
 * which may build the payment action and then starts a countdown. The activity and this helper are
 * held through weak references, so pending callbacks do nothing once they are gone.
 */
package com.tormelin.recharge.retention;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import text.StringUtils;

import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.pay.PayHelper;
import com.tormelin.utils.dialog.ButtonDialog;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.ralmetix.app.PayActivity;

import countdown.CountDownManager;

import java.lang.ref.WeakReference;

import ui.ActivityUtils;

import logging.ErrorLogger;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import resources.ResourceUtils2;
import com.tormelin.netprotocol.netreader.NetReader;

public class RechargeRetentionHelper {

    public static final int TYPE_STAY = 1;
    public static final int TYPE_RECHARGE = 2;

    public static final int POSITION_NONE = 0;
    public static final int POSITION_DEFAULT = 1;

    /**
     * Purchase details stored by setParams. They are read again whenever a payment action is
     * built: in applyResponse, in the stay dialog's pay button and by RetainButtonClickListener.
     */
    public int code;
    public String shopItemId;
    public String couponId;
    public String money;
    public Response_3709 response;
    /**
     * parseIntOrZero turns this default into an id of 0 in the payment action.
     */
    public String id = "0";
    public String customData;
    public String itemId;
    public String actualPrice;
    public String pageSource;
    public String bookId;

    /**
     * A weak reference, so a helper that lives longer than its screen does not keep the activity
     * alive; code that reads it checks for null or an invalid activity first.
     */
    public WeakReference<BaseActivity> activityRef;

    /**
     * Sent as the position parameter of each retention request; it is POSITION_DEFAULT unless the
     * two-argument constructor is used.
     */
    public int position;

    public RechargeRetentionHelper(BaseActivity activity) {
        this(activity, POSITION_DEFAULT);
    }

    public RechargeRetentionHelper(BaseActivity activity, int position) {
        activityRef = new WeakReference<>(activity);
        this.position = position;
    }

    public Response_3709 getResponse() {
        return response;
    }

    public void setResponse(Response_3709 response) {
        this.response = response;
    }

    /**
     * Does nothing once the activity is gone or judged invalid. A reply that is null or not
     * RESULT_OK keeps the previous response and shows nothing. An OK reply replaces the field
     * before showRetentionDialog, which reads the response from there.
     */
    public final void handleResponse(Response_3709 responseData, String money, String couponId, String actualPrice) {
        if (ActivityUtils.isInvalid(activityRef.get())) {
            return;
        }

        if (null != responseData && responseData.resultState == NetReader.RESULT_OK) {
            this.response = responseData;
            showRetentionDialog(money, couponId, actualPrice);
        }
    }

    public static void requestRetainData(String bookId, String shopItemId, String pageSource, String money, String couponId,
                                         int activityId, int type, int position, String actualPrice, ResponseCallback<Response_3709> callback) {

        // A pageSource of "retain" or "none" sends no request, so the callback is never called,
        // neither onPulled nor onError.
        if ("retain".equals(pageSource)) return;

        if ("none".equals(pageSource)) {
            return;
        }

        NetWriter netWriter = new NetWriter();
        // An empty coupon or shop item id is sent as "0". bookId and pageSource are left out when
        // empty, while money and actualPrice are appended as given.
        netWriter.append("couponId", TextUtils.isEmpty(couponId) ? "0" : couponId);
        netWriter.append("money", money);
        netWriter.append("shopItemId", TextUtils.isEmpty(shopItemId) ? "0" : shopItemId);
        if (!TextUtils.isEmpty(bookId)) {
            netWriter.append("bookId", bookId);
        }
        netWriter.append("actualPrice", actualPrice);
        if (!TextUtils.isEmpty(pageSource)) {
            netWriter.append("pageSource", pageSource);
        }
        netWriter.append("activityId", activityId);
        netWriter.append("type", type);
        netWriter.append("position", position);
        String url = netWriter.url(3709);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = Response_3709.class;
        builder.pid = 3709;
        builder.url = url;
        builder.useCache = true;
        builder.callback = callback;
        builder.request();
    }

    public static void requestRetainDataNoActivity(String bookId, String shopItemId, String pageSource, String money, String couponId, int type, int position, String actualPrice, ResponseCallback<Response_3709> callback) {

        requestRetainData(bookId, shopItemId, pageSource, money, couponId, 0, type, position, actualPrice, callback);
    }

    /**
     * pageSource is only passed on to the request and not stored; the pageSource stored by
     * setBookInfo is used instead whenever this one is empty.
     */
    public final void setParams(int code, String money, String couponId, String itemId, String shopItemId, String id, String rechargeSensorsData, String customData, String pageSource, String actualPrice) {
        this.code = code;
        this.money = money;
        this.couponId = couponId;
        this.itemId = itemId;
        this.shopItemId = shopItemId;
        this.id = id;
        this.customData = customData;
        this.actualPrice = actualPrice;

        requestRetain(money, couponId, pageSource, actualPrice);
    }

    public final void requestRetain(String m, String c, String pageSource1, String actualPrice) {
        String pageSource = StringUtils.isEmpty(pageSource1) ? this.pageSource : pageSource1;

        final String money = m;
        final String couponId = c;
        final String ac = actualPrice;

        // The callback holds the helper only through a weak reference, so a reply that arrives
        // after the helper is collected is dropped and no dialog appears. Money, coupon and actual
        // price are captured here and passed through, not read again from fields; activityId and
        // type are sent as 0.
        final WeakReference<RechargeRetentionHelper> weakSelf = new WeakReference<>(this);
        requestRetainData(bookId, shopItemId, pageSource, money, couponId, 0, 0, position, actualPrice,
                new ResponseCallback<Response_3709>(0) {
                    @Override
                    public void onPulled(Response_3709 responseData) {
                        RechargeRetentionHelper self = weakSelf.get();
                        if (null == self) {
                            return;
                        }

                        self.handleResponse(responseData, money, couponId, ac);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                    }
                });
    }

    /**
     * Acts only when request code 99 and result code 772 both match and an Intent is present. The
     * extras rebuild the purchase details, and setParams then requests a new retention offer.
     * Missing string extras come back as null, and KEY_CODE defaults to 0.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 99 &&
                resultCode == 772) {
            if (data != null) {
                String money = data.getStringExtra("KEY_MONEY");
                String actualPrice = data.getStringExtra("KEY_ACTUAL_PRICE");
                String shop = data.getStringExtra("KEY_SHOP_ITEM");
                String coupon = data.getStringExtra("KEY_COUPON");
                String itemId = data.getStringExtra("KEY_ITEM_ID");
                String id = data.getStringExtra("KEY_ID");
                int code = data.getIntExtra("KEY_CODE", 0);
                String rechargesensordata = data.getStringExtra("rechargesensorsdata");
                String customdata = data.getStringExtra("customdata");
                String pageSource = data.getStringExtra(PayActivity.KEY_PAGE_SOURCE);
                setParams(code, money, coupon, itemId, shop, id, rechargesensordata, customdata, pageSource, actualPrice);
            }
        }
    }

    public void release() {

    }

    /**
     * Example: "30" gives 30, while null, "" or "9.9" make Integer.parseInt throw and give 0.
     * Every Throwable is caught, so any text that cannot be parsed returns 0.
     */
    public static int parseIntOrZero(String text) {
        if (StringUtils.isEmpty(text)) {
            return 0;
        }

        int value = 0;

        try {
            value = Integer.parseInt(text);
        } catch (Throwable ignore) {
        }

        return value;
    }

    /**
     * Returns the dialog fragment that was shown, or null when the activity is gone, no response
     * is stored or response.type is 0. Type 4 gives the pay-card dialog, and 2, 3 or any other
     * value above 1 gives the recharge dialog. Type 1 shows a ButtonDialog but still returns null
     * because that dialog is not a fragment. Negative types show nothing.
     */
    public BaseDialogFragment createRetentionDialog(String money, String couponId, ExitReadingPopupWindow.Callback callback, String actualPrice) {
        BaseActivity activity = activityRef.get();
        if (null == activity) {
            return null;
        }

        Response_3709 responseData = response;

        if (null == responseData) {
            return null;
        }

        if (responseData.type == 0) {
            return null;
        }

        // Only the reader screen provides chapter info; on other screens the recharge dialog gets
        // null.
        BookChapterInfo chapterInfo = null;
        if (activity instanceof TextViewerActivity) {
            chapterInfo = ((TextViewerActivity) activity).getCurrentBookChapterInfo();
        }

        BaseDialogFragment dialogFragment = null;
        int type = responseData.type;

        final WeakReference<RechargeRetentionHelper> weakHelper = new WeakReference<>(this);
        // Shared by both fragment dialogs. It ignores null responses and codes of zero or less,
        // and reaches the helper through a weak reference before calling applyResponse.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(int code, Response_3709 responseData) {
                if (null == responseData) {
                    return;
                }

                if (code <= 0) {
                    return;
                }

                RechargeRetentionHelper helper = weakHelper.get();

                if (null == helper) {
                    return;
                }

                helper.applyResponse(code, responseData);
            }
        };

        // Given to the dialogs and to PayHelper.observePayResult. Only onPaySuccess does anything,
        // and only while the helper still exists and its activity is the reader.
        PayNotifier.PayListener payListener = new PayNotifier.PayListener() {
            @Override
            public void onLaunchPay() {
            }

            @Override
            public void onPaySuccess(PayNotifier.PayResult data) {
                RechargeRetentionHelper helper = weakHelper.get();
                if (null == helper) {
                    return;
                }

                BaseActivity context = helper.activityRef.get();

                // 阅读器支付成功要强制刷新当前章
                if (context instanceof TextViewerActivity) {
                    ReadErrorHandler.refresh(false, 48, null);
                }
            }
        };

        // Type 4 is tested before the general type > 1 branch; swapping the order would send it to
        // the recharge dialog instead.
        if (type == 4) {
            PayCardRetentionDialog dialogFragment1 = new PayCardRetentionDialog();
            DialogFragmentHelper.show(activity, dialogFragment1, new DialogFragmentHelper.Callback<PayCardRetentionDialog>() {
                @Override
                public void attach(@NonNull FragmentActivity activity, @NonNull PayCardRetentionDialog dialog) {
                    PayCardRetentionDialog.Params params = new PayCardRetentionDialog.Params(activity);
                    params.exitCallback = callback;
                    params.resultCallback = resultCallback;
                    params.payListener = payListener;
                    params.bindData(responseData);
                    dialog.setParams(params);
                }
            }, "PayCardRetentionDialog");
            dialogFragment = dialogFragment1;
        } else if (type > 1) {
            Response_3709 response = responseData;
            RechargeRetentionDialog retentionDialog = new RechargeRetentionDialog();
            DialogFragmentHelper.show(activity, retentionDialog, new RechargeDialogCallback(this, resultCallback, callback, chapterInfo, response, couponId, money, actualPrice, payListener), "recharge_remain");
            dialogFragment = retentionDialog;
        } else if (type == TYPE_STAY) {
            ButtonDialog stayDialog = new ButtonDialog(activity, R.string.pay_stay_title3, R.string.pay_stay_cancle, R.string.pay_stay_button3, R.string.pay_stay_button2);
            // Showing is skipped for a finishing or destroyed activity, but showRetainToast below
            // still reports the exposure.
            if (!activity.isFinishing()
                    && !activity.isDestroyed()) {
                stayDialog.show();
            }
            stayDialog.autoDismiss = true;
            showRetainToast();

            stayDialog.listener = new ButtonDialog.ButtonListener() {

                @Override
                public void doButton1() {
                    String ndActionRoot = ResourceUtils2.getString(R.string.ndaction_url_official);
                    activity.executeNdAction(ndActionRoot);
                }

                // Inside this listener, money and couponId are this method's parameters, while
                // code, shopItemId, itemId, id and customData are the helper's fields at the time
                // of the click. The response's customData is used when it is not empty.
                @Override
                public void doButton2() {
                    try {
                        RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
                        params.code = code;
                        params.shopItemId = shopItemId;
                        params.itemId = itemId;
                        params.money = parseIntOrZero(money);
                        params.couponId = couponId;
                        params.id = parseIntOrZero(id);
                        params.paySource = responseData.paySource;
                        params.rechargeSensorsData = responseData.recharegeSensorsData;
                        params.customData = (!StringUtils.isEmpty(responseData.customData) ? responseData.customData : customData);
                        params.elementId = PayConstants.RETAIN_DIALOG.id;
                        String ndAction = params.toActionUrl();
                        activity.executeNdAction(ndAction);
                        PayHelper.observePayResult(activity, payListener);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            };
        }
        return dialogFragment;
    }

    public BaseDialogFragment showRetentionDialog(String money, String couponId, String actualPrice) {
        return createRetentionDialog(money, couponId, null, actualPrice);
    }

    /**
     * Sends no toast. It reports a recharge exposure with the response's sensors data and the
     * retention dialog element id, and adds chapter info only on the reader screen. It does
     * nothing without a stored response or a live activity.
     */
    public final void showRetainToast() {
        Response_3709 response = this.response;
        if (null == response) {
            return;
        }

        Activity activity = null;
        BookChapterInfo chapterInfo = null;
        if (null != activityRef) {
            activity = activityRef.get();
        }

        if (null == activity) {
            return;
        }
        if (activity instanceof TextViewerActivity) {
            chapterInfo = ((TextViewerActivity) activity).getCurrentBookChapterInfo();
        }

        TrackingHelper.sendRechargeExposure(activity, chapterInfo
                , 0, response.recharegeSensorsData, PayConstants.RETAIN_DIALOG.id);
    }

    /**
     * Sets the bookId sent with each request and the fallback pageSource that requestRetain uses.
     */
    public void setBookInfo(String bookId, String pageSource) {
        this.bookId = bookId;
        this.pageSource = pageSource;
    }

    /**
     * Called with a dialog's result. For type 2 or 3 with no action yet, it writes the built
     * payment action into response.ndAction, so RetainButtonClickListener later uses it as it is
     * instead of building a new one. Any positive code then starts the countdown, whatever the
     * type.
     */
    public final void applyResponse(int code, Response_3709 response) {
        if (code <= 0) {
            return;
        }

        if (null == response) {
            return;
        }

        if (((response.type == 3) || (response.type == 2))
                && StringUtils.isEmpty(response.ndAction)) {

            // Type 2 pays with the response's own ticket, so ticketId 15 becomes couponId "15";
            // type 3 keeps the coupon the helper was given.
            String couponId = (response.type == 2) ? (response.ticketId + "") : this.couponId;

            RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
            params.code = this.code;
            params.shopItemId = shopItemId;
            params.itemId = itemId;
            params.money = parseIntOrZero(money);
            params.id = parseIntOrZero(id);

            params.paySource = response.paySource;
            params.couponId = couponId;

            params.rechargeSensorsData = response.recharegeSensorsData;
            params.customData = (!StringUtils.isEmpty(response.customData) ? response.customData : customData);
            // If actualPrice is null or not a number, params.actualPrice keeps its default value.
            try {
                params.actualPrice = Integer.parseInt(actualPrice);
            } catch (Throwable ignored) {
            }
            response.ndAction = params.toActionUrl();
        }
        CountDownManager.startCountDown(code, response);
    }

    /**
     * Implemented in createRetentionDialog and passed to the pay-card and recharge dialogs.
     */
    public interface ResultCallback {
        void onResult(int code, Response_3709 responseData);
    }
}
