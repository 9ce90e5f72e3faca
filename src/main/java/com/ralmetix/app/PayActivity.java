package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.pay.PayResultConfirmHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response200183;
import com.tormelin.netprotocol.response.Response_3725;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.PayConst;
import com.ralmetix.protocol.pay.OrderCreateRequestInfo;
import com.ralmetix.protocol.pay.ThirdOrderCreateRequestInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.tracking.Analytics;

/**
 * Base of the pay screens of the payment module (Google Play: iCDPayGooglePlayPay). The screen
 * that pays by a pay code is started for a result with the item to buy; the fields below hold
 * what its intent carried. The coin shop and bundle pages read the page source under the keys
 * below.
 */
public abstract class PayActivity extends BaseActivity {
    /** Where the reader came from (the page source the pay pages send). */
    public static final String KEY_PAGE_SOURCE = "pageSource";
    public static final String PAGE_SOURCE_KEY = KEY_PAGE_SOURCE;
    public static final String KEY_PAY_SOURCE = KEY_PAGE_SOURCE;
    public static final String EXTRA_PAY_ID = KEY_PAGE_SOURCE;
    /** The style of the coin shop that opens ("half": the half-screen one). */
    public static final String SHOP_STYLE_KEY = "shopStyle";
    public static final String KEY_FROM = SHOP_STYLE_KEY;
    public static final String KEY_SOURCE = SHOP_STYLE_KEY;
    public static final String EXTRA_SOURCE = SHOP_STYLE_KEY;

    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MONEY = "money";
    public static final String EXTRA_SHOP_ITEM_ID = "shopItemId";
    public static final String EXTRA_COUPON_ID = "couponId";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ITEM_ID = "itemId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ACTUAL_PRICE = "actualPrice";

    public int code;
    public String priceValue;
    public String shopItemId;
    public long couponId;
    public int id;
    public String itemId;
    public String title;
    public String actualPrice;
    /** The order the server made for this pay, and where its payment is reported. */
    public String orderId;
    public String jumpUrl;

    /** The pay code this screen pays by: the one it was started with. */
    public int getPayType() {
        return code;
    }

    /** The server's answer to this screen's order request: its order and where it is reported. */
    public void onProtocolData(ProtocolData.RechargeData rechargeData) {
        orderId = rechargeData.orderId;
        jumpUrl = rechargeData.jumpUrl;
    }

    /** The name of the third-party channel this screen pays through; none for the store's own. */
    public String getThirdName() {
        return "";
    }

    /** The pay channel's id on the pay server; -1 where the screen pays by its pay code alone. */
    public int getPayChannelId() {
        return -1;
    }

    /** The pay type every order of this screen is made with; -1 where none is fixed. */
    public int getFixedPayType() {
        return getPayType();
    }

    /** Whether the caller waits for the pay's outcome (a result dialog) before the screen closes. */
    public boolean needsPayResult() {
        return false;
    }

    /** What the pay server is sent to create this screen's order. */
    public OrderCreateRequestInfo createOrderRequestInfo() {
        return new OrderCreateRequestInfo(getPayType());
    }

    /** The back end's protocol that makes a pay's order (answer: Response200183). */
    public static final int PROTOCOL_CREATE_ORDER = 200183;

    /**
     * Asks the back end to make this screen's order: what createOrderRequestInfo says (the pay
     * code; for a third-party pay also the store item and its prices), the item, its price and
     * coupon, and what the intent carried of the order (its uuid, pay source, custom data and
     * analytics). The answer reaches onProtocolData as a RechargeData, a failed one too.
     */
    public void requestOrder() {
        NetWriter writer = new NetWriter();
        OrderCreateRequestInfo info = createOrderRequestInfo();
        writer.append("PayCode", info.payCode);
        if (info instanceof ThirdOrderCreateRequestInfo) {
            ThirdOrderCreateRequestInfo third = (ThirdOrderCreateRequestInfo) info;
            writer.append("GoogleItemId", third.googleItemId);
            writer.append("OriginMoney", third.originMoney);
            writer.append("CurrentMoney", third.currentMoney);
        }
        writer.append("ItemId", itemId);
        writer.append("ShopItemId", shopItemId);
        writer.append("Id", id);
        writer.append("CouponId", couponId);
        writer.append("Money", priceValue);
        Intent intent = getIntent();
        String[] extras = {"uuid", "paysource", "customdata", KEY_PAGE_SOURCE, "order_create_json"};
        for (String key : extras) {
            String value = intent.getStringExtra(key);
            if (value != null) {
                writer.append(key, value);
            }
        }
        showWaiting(0);
        final WeakReference<PayActivity> activityRef = new WeakReference<>(this);
        HttpHelper.Builder<Response200183> builder = new HttpHelper().newBuilder();
        builder.responseClass = Response200183.class;
        builder.setNetWriter(writer);
        builder.protocolCode = PROTOCOL_CREATE_ORDER;
        builder.usePost = true;
        builder.requestFlag = true;
        builder.callback = new ResponseCallback<Response200183>() {
            @Override
            public void onPulled(@Nullable Response200183 response) {
                ProtocolData.RechargeData data = new ProtocolData.RechargeData();
                if (response != null) {
                    data.success = response.isSuccess();
                    data.message = response.errMsg;
                    data.orderId = response.orderId;
                    data.jumpUrl = response.jumpUrl;
                }
                deliver(activityRef, data);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                deliver(activityRef, new ProtocolData.RechargeData());
            }
        };
        builder.execute();
    }

    private static void deliver(WeakReference<PayActivity> activityRef, ProtocolData.RechargeData data) {
        PayActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.hideWaiting();
        activity.onProtocolData(data);
    }

    /** The server's answer to a third-party order request: the page its payment is made on. */
    public void onPayDataReceived(ProtocolData.PayInfo payInfo) {
        if (payInfo != null) {
            jumpUrl = payInfo.JumpUrl;
        }
    }

    /**
     * Asks the pay server (protocol 3725) for this screen's third-party order: the pay channel,
     * what createOrderRequestInfo gives and the item, buyer and order record that the third-party
     * pay screen's intent carries. The order's serial id is kept in orderId; where it is paid goes
     * to onPayDataReceived, null when no order came.
     */
    public void requestPayData() {
        Intent intent = getIntent();
        OrderCreateRequestInfo order = createOrderRequestInfo();
        NetWriter writer = new NetWriter();
        writer.append("PayChanelId", getPayChannelId());
        writer.append("ThirdName", getThirdName());
        writer.append("PayCode", order.payCode);
        if (order instanceof ThirdOrderCreateRequestInfo) {
            ThirdOrderCreateRequestInfo thirdOrder = (ThirdOrderCreateRequestInfo) order;
            writer.append("GoogleItemId", thirdOrder.googleItemId);
            writer.append("OriginMoney", thirdOrder.originMoney);
            writer.append("CurrentMoney", thirdOrder.currentMoney);
        }
        writer.append("ItemId", intent.getStringExtra("KEY_ITEM_ID"));
        writer.append("ShopItemId", intent.getStringExtra("KEY_SHOP_ITEM"));
        writer.append("Money", intent.getStringExtra("KEY_MONEY"));
        writer.append("Id", intent.getIntExtra("KEY_ID", 0));
        writer.append("CouponId", intent.getLongExtra("KEY_COUPON", 0L));
        writer.append("CustomData", intent.getStringExtra("customdata"));
        writer.append("PaySource", intent.getStringExtra("paysource"));
        writer.append("Uuid", intent.getStringExtra("uuid"));
        writer.append("ThirdParam", intent.getStringExtra("thirdPayParaJson"));
        writer.append("orderCreateAction", intent.getStringExtra("order_create_json"));

        showWaiting(0);
        final WeakReference<PayActivity> activityRef = new WeakReference<>(this);
        HttpHelper.Builder<Response_3725> builder = new HttpHelper().newBuilder();
        builder.responseClass = Response_3725.class;
        builder.url = writer.url(3725);
        builder.protocolId = 3725;
        builder.usePost = true;
        builder.callback = new ResponseCallback<Response_3725>() {
            @Override
            public void onPulled(@Nullable Response_3725 response) {
                PayActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.hideWaiting();
                ProtocolData.PayInfo payInfo = null;
                if (response != null && response.resultState == 10000) {
                    activity.orderId = response.orderSerialId;
                    payInfo = response.toPayInfo();
                }
                activity.onPayDataReceived(payInfo);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                PayActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.hideWaiting();
                activity.onPayDataReceived(null);
            }
        };
        builder.execute();
    }

    /**
     * Back from the page the order is paid on: asks the pay server whether it went through (see
     * onPayResult). A screen that made no order and opened no pay page has nothing to ask about.
     */
    public void checkPayResult() {
        if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(getIntent().getStringExtra("customdata"))) {
            return;
        }
        onPayResult(PayNotifier.PayResult.MAX_RETRY, true);
    }

    /**
     * Asks the pay server (protocol 200185) up to tryTimes times, a second apart and with the
     * waiting indicator when showWait, whether this screen's order is paid. Paid: notifyPayResult.
     * Not paid: showResultDialog where the caller waits for the outcome, else the screen closes.
     */
    public void onPayResult(int tryTimes, boolean showWait) {
        PayNotifier.PayResult result = new PayNotifier.PayResult();
        result.orderId = orderId;
        result.productId = getIntent().getStringExtra("customdata");
        result.payType = getPayType();
        final WeakReference<PayActivity> activityRef = new WeakReference<>(this);
        PayResultConfirmHelper.INSTANCE.requestPayResult(this, result, tryTimes, showWait, response -> {
            PayActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (PayResultConfirmHelper.INSTANCE.isPaySuccess(response)) {
                activity.notifyPayResult();
            } else if (activity.needsPayResult()) {
                activity.showResultDialog();
            } else {
                activity.finish();
            }
        });
    }

    /**
     * The order is not paid yet and the caller waits for the outcome. This base closes the screen;
     * a screen with a result dialog shows it instead.
     */
    public void showResultDialog() {
        finish();
    }

    /**
     * Records one step of the pay (an analytics event "pay_step" with the step id, its outcome
     * and the billing code and message).
     */
    public void recordPayStep(boolean success, int code, String message, String step) {
        recordPayStepWithProducts(success, code, message, step, null);
    }

    /** As recordPayStep, with the products the store was asked for. */
    public void recordPayStepWithProducts(boolean success, int code, String message, String step, String products) {
        HashMap<String, String> params = new HashMap<>();
        params.put("step", step);
        params.put("success", String.valueOf(success));
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        params.put("itemId", itemId);
        params.put("orderId", orderId);
        params.put("payType", String.valueOf(getPayType()));
        if (products != null) {
            params.put("products", products);
        }
        Analytics.getInstance().logEvent(this, "pay_step", params);
    }

    public void recordConsumeResult(boolean success, int code, String message) {
        recordPayStep(success, code, message, "consume");
    }

    public void recordPurchaseCompleted() {
        recordPayStep(true, 0, null, "purchase_completed");
    }

    public void recordPayCanceled() {
        recordPayStep(false, 0, null, "pay_canceled");
    }

    /**
     * The pay is done: the pay listeners are told (the server then confirms it), and the screen
     * closes with RESULT_OK and the order id.
     */
    public void notifyPayResult() {
        PayNotifier.PayResult result = new PayNotifier.PayResult();
        result.orderId = orderId;
        result.productId = itemId;
        result.payType = getPayType();
        PayNotifier.notifyPaySuccess(result);
        Intent data = new Intent();
        data.putExtra("orderId", orderId);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Starts the pay screen of code for itemId, for a result under requestCode. False when no
     * screen pays by that code, so that the caller offers the coin shop instead.
     */
    public static boolean startPay(Activity activity, int requestCode, int code, String money, String shopItemId,
                                   long couponId, int id, String itemId, String title, Bundle extras,
                                   String actualPrice) {
        if (activity == null || code != PayConst.CODE_GOOGLE_PLAY) {
            return false;
        }
        Intent intent = new Intent(activity, iCDPayGooglePlayPay.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra(EXTRA_SHOP_ITEM_ID, shopItemId);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ACTUAL_PRICE, actualPrice);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        code = intent.getIntExtra(EXTRA_CODE, getPayType());
        priceValue = intent.getStringExtra(EXTRA_MONEY);
        shopItemId = intent.getStringExtra(EXTRA_SHOP_ITEM_ID);
        couponId = intent.getLongExtra(EXTRA_COUPON_ID, 0L);
        id = intent.getIntExtra(EXTRA_ID, 0);
        itemId = intent.getStringExtra(EXTRA_ITEM_ID);
        title = intent.getStringExtra(EXTRA_TITLE);
        actualPrice = intent.getStringExtra(EXTRA_ACTUAL_PRICE);
        super.onCreate(savedInstanceState);
    }
}
