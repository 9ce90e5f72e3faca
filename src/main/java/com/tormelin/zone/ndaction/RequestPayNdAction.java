/*
 * Runs the "rechargecoin" action. handleWebAction throttles taps and, unless payDirectly is set,
 * first prepares the payment backend through PayDispatcher behind a waiting dialog. recharge then
 * reads and URL-decodes the request parameters. For a logged-in user it either opens the coin
 * shop, when neither an amount nor an item is given, or builds order-tracking JSON and starts
 * PayActivity. The static pending fields are read and cleared by recharge, so a value placed in
 * them affects only the next payment. RechargeParams builds an action URL whose keys match those
 * recharge reads.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import display.DimenUtils;

import strings.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.BaseActivity;
import com.tormelin.AnalyticsTracker;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFileHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.pay.PayHelper;
import com.tormelin.pay.RepeatRequestFilter;
import com.tormelin.pay.shop.CoinShopActivity;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;
import com.ralmetix.app.PayActivity;
import com.ralmetix.app.PayCallback;
import com.ralmetix.protocol.base.PayConst;

import app.login.LoginManager;
import payment.PayDispatcher;

import java.net.URLDecoder;
import java.util.UUID;

import lifecycle.ActivityUtils;

import logging.ErrorLogger;

import books.OrderEventJson;

import account.UserInfo;
import account.UserSession;

import callback.ActionCallback;

import resources.ResourceUtils2;

public class RequestPayNdAction extends NdActionHandler {
    /**
     * Key under which DimenUtils.checkInterval tracks the 1000 ms interval checked at the start of
     * handleWebAction.
     */
    public static final int THROTTLE_KEY = 386407326;
    public static final String RECHARGE_ACTION = "rechargecoin";
    public static final String PARAM_CODE = "code";
    public static final String PARAM_PAY_CHANNEL_ID = "pay_channel_id";
    public static final String PARAM_MONEY = "money";
    public static final String PARAM_SHOP_ITEM_ID = "shopitemid";
    public static final String PARAM_ITEM_ID = "itemid";
    public static final String PARAM_ID = "id";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_PICK_CHANNEL = "pickchannel";
    public static final String PARAM_OLD_ITEM_ID = "olditemid";
    public static final String PARAM_OLD_TOKEN = "oldtoken";
    public static final String PARAM_UPGRADE_MODE = "upgradeMode";
    /**
     * Page source for the next payment; recharge prefers it over getPageSource(params) and sets it
     * back to null once a logged-in user reaches that point.
     */
    public static String pendingExtraData;
    /**
     * Extra analytics fields that the next recharge call merges into rechargesensorsdata; recharge
     * nulls this field before merging and hands the object back to ObjectPoolCenter's JSONObject
     * pool.
     */
    public static JSONObject pendingExtraJson;
    /**
     * Fallback element id for order_create_json when the URL carries no element_id; cleared when
     * the item-purchase path uses it.
     */
    public static String pendingElementId;
    public static final String PARAM_COUPON_ID = "couponid";
    public static final String PARAM_ACTUAL_PRICE = "actualprice";
    /**
     * Request code passed to PayActivity.startPay, so the calling activity can match the payment
     * result.
     */
    public static final int PAY_REQUEST_CODE = 99;
    /**
     * When true, handleWebAction calls recharge at once, skipping PayDispatcher.prepare and the
     * waiting dialog.
     */
    public static boolean payDirectly = false; // 是否直接支付

    public RequestPayNdAction() {
        super(0);
    }

    /**
     * Static entry used by the PayDispatcher success callback to run recharge on the captured
     * instance.
     */
    public static void invokePay(RequestPayNdAction action, ActionParams params) {
        action.recharge(params);

    }

    /**
     * Reads "itemid", falls back to "itemId", and returns "" for null params or an empty value; a
     * decodeUrl failure is logged and the undecoded value is returned.
     */
    public static String getItemId(ActionParams params) {
        if (params == null)
            return "";

        String itemId = "";
        itemId = params.getParam(PARAM_ITEM_ID);
        if (StringUtils.isEmpty(itemId)) {
            itemId = params.getParam("itemId");
        }

        if (StringUtils.isEmpty(itemId))
            return "";

        try {
            itemId = NdActionHandler.decodeUrl(itemId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return itemId;
    }

    /**
     * Returns 0 for null params, a value ParseUtil.isNumber rejects, or any parse exception, which
     * is logged; for example pay_channel_id=7 gives 7 and "abc" gives 0.
     */
    public static int getPayChannelId(ActionParams params) {
        if (params == null)
            return 0;

        int payChannelId = 0;
        try {
            String channelIdStr = params.getParam(PARAM_PAY_CHANNEL_ID);
            if (ParseUtil.isNumber(channelIdStr))
                payChannelId = Integer.parseInt(channelIdStr);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return payChannelId;
    }

    /**
     * Parses "code" the same way, but any result of 0 (missing, non-numeric, unparseable or an
     * explicit "0") becomes 12, so the caller never receives 0.
     */
    public static int getPayCode(ActionParams params) {
        if (params == null)
            return 0;

        int code = 0;
        try {
            String codeStr = params.getParam(PARAM_CODE);
            if (ParseUtil.isNumber(codeStr))
                code = Integer.parseInt(codeStr);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        // 未指定时默认为12
        if (code == 0) {
            code = 12;
        }
        return code;
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {
        // When DimenUtils.checkInterval refuses this key within the 1000 ms interval, the request
        // is dropped silently and 0 is returned.
        boolean acceptable = DimenUtils.checkInterval(THROTTLE_KEY, 1000);
        if (!acceptable)
            return 0;

        int payCode = getPayCode(params);
        if (payDirectly) {
            recharge(params);
        } else {
            // The dialog stays up until PayDispatcher.prepare calls back; both callbacks hide it,
            // except onFail when the activity is already destroyed.
            showWaitingDialog();
            final RequestPayNdAction self = this;
            PayDispatcher.prepare(payCode, new PayCallback() {

                @Override
                public void onFail(@NonNull PayCallback.PayResult result) {
                    // Prefers the backend's message and falls back to the pay_fail string when it
                    // is empty.
                    ToastUtil.showToast(TextUtils.isEmpty(result.message) ? ResourceUtils2.getString(R.string.pay_fail) : result.message);
                    if (ActivityUtils.isDestroyed(self.getActivity()))
                        return;
                    self.hideWaitingDialog();
                }

                @Override
                public void onSuccess() {
                    // No destroyed-activity check is needed here because recharge returns early
                    // for a destroyed activity.
                    invokePay(self, params);
                    self.hideWaitingDialog();
                }
            });
        }
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        // Non-web entry point; handleWebAction never reads the WebView, so passing null is
        // harmless.
        return handleWebAction(null, params, callback);
    }

    /**
     * Typed holder for building a rechargecoin action URL. Setters return this for chaining,
     * except setCustomData, setElementId and setPayChannelId, which return void.
     */
    public static class RechargeParams {
        public String shopItemId = "";
        public String oldToken = "";
        public int upgradeMode = 0;
        public int code;
        public int money;
        public int id;
        public String itemId = "";
        public String oldItemId = "";
        public int pickChannel;
        public String title = "";
        public String couponId = "";
        public int actualPrice;
        // 用户付款来源
        public String paySource;
        // 充值json数据
        public String rechargeSensorsData;
        // 神策json数据
        public String sensorsData;
        // 自定义数据
        public String customData;
        // 元素id
        public String elementId;
        public int payChannelId;

        public RechargeParams setCode(int code) {
            this.code = code;
            return this;
        }

        public RechargeParams setMoney(int money) {
            this.money = money;
            return this;
        }

        public RechargeParams setShopItemId(String shopItemId) {
            this.shopItemId = shopItemId;
            return this;
        }

        public RechargeParams setId(int id) {
            this.id = id;
            return this;
        }

        public RechargeParams setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public RechargeParams setOldItemId(String oldItemId) {
            this.oldItemId = oldItemId;
            return this;
        }

        public RechargeParams setOldToken(String oldToken) {
            this.oldToken = oldToken;
            return this;
        }

        public RechargeParams setUpgradeMode(int upgradeMode) {
            this.upgradeMode = upgradeMode;
            return this;
        }

        public RechargeParams setPickChannel(int pickChannel) {
            this.pickChannel = pickChannel;
            return this;
        }

        public RechargeParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public RechargeParams setCouponId(String couponId) {
            this.couponId = couponId;
            return this;
        }

        public RechargeParams setActualPrice(int actualPrice) {
            this.actualPrice = actualPrice;
            return this;
        }

        public RechargeParams setPaySource(String paySource) {
            this.paySource = paySource;
            return this;
        }

        public RechargeParams setRechargeSensorsData(String rechargeSensorsData) {
            this.rechargeSensorsData = rechargeSensorsData;
            return this;
        }

        public RechargeParams setSensorsData(String sensorsData) {
            this.sensorsData = sensorsData;
            return this;
        }

        public void setCustomData(String customData) {
            this.customData = customData;
        }

        public void setElementId(String elementId) {
            this.elementId = elementId;
        }

        public void setPayChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
        }

        /**
         * Always adds the core keys. paysource is added only when it is non-empty. olditemid,
         * oldtoken and upgradeMode are added only when oldItemId is non-empty, so upgrade fields
         * never appear without an old item.
         */
        public String toActionUrl() {
            ActionUrlBuilder builder = new ActionUrlBuilder(RECHARGE_ACTION);
            builder.add(PARAM_CODE, code);
            builder.add(PARAM_MONEY, money);
            builder.add(PARAM_SHOP_ITEM_ID, shopItemId);
            builder.add(PARAM_ID, id);
            builder.add(PARAM_ITEM_ID, itemId);
            builder.add(PARAM_COUPON_ID, couponId);
            builder.add(PARAM_TITLE, title);
            builder.add(PARAM_PICK_CHANNEL, pickChannel);
            builder.add(PARAM_ACTUAL_PRICE, actualPrice);
            builder.add(PARAM_PAY_CHANNEL_ID, payChannelId);
            if (!StringUtils.isEmpty(paySource))
                builder.add("paysource", paySource);
            builder.add("customdata", customData);
            builder.add("element_id", elementId);
            builder.add("rechargesensorsdata", rechargeSensorsData);
            builder.add("sensorsdata", sensorsData);
            if (!StringUtils.isEmpty(oldItemId)) {
                builder.add(PARAM_OLD_ITEM_ID, oldItemId);
                builder.add(PARAM_OLD_TOKEN, oldToken);
                builder.add(PARAM_UPGRADE_MODE, upgradeMode);
            }
            return builder.build();
        }
    }

    @Override
    public String getActionName() {
        return RECHARGE_ACTION;
    }

    /**
     * Coin-shop entry used both when no amount or item is given and when PayActivity.startPay
     * fails; it is public and non-final, so a subclass can redirect both.
     */
    public void launchPayActivity(Activity act, Bundle bundle) {
        PayHelper.openCoinShop(act, false, bundle);
    }

    /**
     * Parses every parameter up front, then either sends the user to account switching (request
     * code 10), opens the coin shop, or starts a payment for one item.
     */
    public final void recharge(ActionParams params) {
        Activity act = getActivity();
        // Guards both direct calls and the asynchronous PayDispatcher success callback against a
        // finished activity.
        if (ActivityUtils.isDestroyed(act))
            return;

        String bookid = null;
        int id = 0;
        // A non-numeric id is logged and leaves id at 0.
        try {
            String idStr = params.getParam(PARAM_ID);
            if (!StringUtils.isEmpty(idStr)) {
                id = Integer.valueOf(idStr);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        String itemId = getItemId(params);

        // rechargeSensorsData经过urlEncode，若不为空则先解码
        String rechargeSensorsData = null;
        try {
            String paramValue = params.getParam("rechargesensorsdata");
            if (!StringUtils.isEmpty(paramValue)) {
                rechargeSensorsData = URLDecoder.decode(paramValue, "UTF-8");
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        // The pending object is taken and nulled before merging, so a later call never sees it
        // again.
        JSONObject selectJson = pendingExtraJson;
        pendingExtraJson = null;
        // 有待处理的附加数据时，与rechargeSensorsData合并
        if (selectJson != null) {
            // When rechargeSensorsData parses to an object, the pending keys are copied over it
            // and win on conflict: {"a":1,"b":2} plus pending {"b":3} gives {"a":1,"b":3}.
            // Otherwise the pending object is serialized alone.
            JSONObject paramsJson = StringUtils.isEmpty(rechargeSensorsData) ? null : JSON
                    .parseObject(rechargeSensorsData);
            if (paramsJson != null) {
                paramsJson.putAll(selectJson);
                ObjectPoolCenter.getInstance(JSONObject.class).release(selectJson);
                selectJson = paramsJson;
            }

            rechargeSensorsData = selectJson.toString();
            ObjectPoolCenter.getInstance(JSONObject.class).release(selectJson);
        }

        // sensorsData是神策所需字段，经过urlEncode
        String sensorsData = null;
        try {
            String paramValue = params.getParam("sensorsdata");
            if (!StringUtils.isEmpty(paramValue)) {
                sensorsData = URLDecoder.decode(paramValue, "UTF-8");
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        String customData = null;
        try {
            String paramValue = params.getParam("customdata");
            if (!StringUtils.isEmpty(paramValue)) {
                customData = URLDecoder.decode(paramValue, "UTF-8");
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        String oldItemId = params.getParam(PARAM_OLD_ITEM_ID);
        String oldToken = params.getParam(PARAM_OLD_TOKEN);
        int upgradeMode = 0;
        try {
            String upgradeModeStr = params.getParam(PARAM_UPGRADE_MODE);
            if (!StringUtils.isEmpty(upgradeModeStr))
                upgradeMode = Integer.valueOf(upgradeModeStr);

        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        String strActualPrice = params.getParam(PARAM_ACTUAL_PRICE);
        String actualPrice = "";
        try {
            // actualprice arrives in hundredths and is scaled down: "1999" becomes "19.99" and
            // "600" becomes "6.0"; empty, "0" or unparseable input leaves actualPrice as "".
            if (!StringUtils.isEmpty(strActualPrice) && !"0".equals(strActualPrice)) {
                // 解析失败时保持为空
                try {
                    double price = Double.parseDouble(strActualPrice);
                    actualPrice = String.valueOf(price / 100.0);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        // A converted actual price takes priority; otherwise the raw "money" parameter is used
        // unscaled.
        String money = actualPrice;

        if (TextUtils.isEmpty(money)) {
            money = params.getParam(PARAM_MONEY);
        }
        int code = getPayCode(params);

        // Code 12 is also the default from getPayCode, so unspecified codes log add-to-cart too,
        // with the current chapter's book id or "".
        if (code == 12) {
            BookChapterInfo chapterInfo = ChapterFileHelper.getCurrentChapter(act);
            AnalyticsTracker.logAddToCart(act, chapterInfo == null ? "" : chapterInfo.bookId, money);
        }

        // Accepts "shopItemId" first, then the lowercase "shopitemid".
        String shopItemId = params.getParam("shopItemId");
        if (StringUtils.isEmpty(shopItemId)) {
            shopItemId = params.getParam(PARAM_SHOP_ITEM_ID);
        }
        // A coupon id that fails to parse is logged and left at 0.
        long couponId = 0;
        try {
            String couponIdStr = params.getParam(PARAM_COUPON_ID);
            if (!StringUtils.isEmpty(couponIdStr)) {
                couponId = Long.valueOf(couponIdStr);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        String paySource = null;
        try {
            String paramValue = params.getParam("paysource");
            if (!StringUtils.isEmpty(paramValue)) {
                paySource = URLDecoder.decode(paramValue, "UTF-8");
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        // Normalized to "" so the extras and order JSON never receive null for paysource.
        if (TextUtils.isEmpty(paySource))
            paySource = "";
        String elementId = params.getParam("element_id");

        String tmpTitle = params.getParam(PARAM_TITLE);
        boolean pickChannel = "1".equalsIgnoreCase(params.getParam(PARAM_PICK_CHANNEL));
        // title 使用 url 传入
        if (TextUtils.isEmpty(tmpTitle))
            tmpTitle = act.getString(R.string.charge_coin);

        // Without a title in the URL, the charge_coin string is used.
        final String title = tmpTitle;
        UserInfo curUserInfo = UserSession.current;
        // Only a cached user with a positive id can pay; anyone else falls through to
        // SwitchAccountActivity below.
        if (curUserInfo != null && curUserInfo.getUserId() > 0) {
            boolean login = LoginManager.getInstance().isLoggedIn();
            // Tries one silent syncLogin with the cached user; if the user is still logged out,
            // account switching opens and the payment is abandoned.
            if (!login) {
                LoginManager.getInstance().syncLogin(curUserInfo); // 自动登录
                login = LoginManager.getInstance().isLoggedIn();
                if (!login) {
                    act.startActivityForResult(new Intent(act, SwitchAccountActivity.class), 10);
                    return;
                }
            }

            String pageSource = pendingExtraData;
            if (StringUtils.isEmpty(pageSource)) {
                pageSource = getPageSource(params);
            }
            // Cleared before branching, so either the shop or the item path consumes it.
            pendingExtraData = null;
            // With neither amount nor item, for example a URL with only code=12, the coin shop
            // opens with the book id and page source instead of a direct payment.
            if (code == 0 || (StringUtils.isEmpty(money) && StringUtils.isEmpty(itemId))) {
                // 直接拉取充值列表

                try {
                    bookid = params.getParam("bookid");
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    bookid = "";
                }
                Bundle bundle = new Bundle();
                bundle.putString(CoinShopActivity.BOOK_ID_KEY, bookid);
                bundle.putString(PayActivity.KEY_PAGE_SOURCE, pageSource);
                launchPayActivity(act, bundle);
                return;
            }

            // RepeatRequestFilter drops a repeated request for the same itemId before any order
            // event is built.
            if (RepeatRequestFilter.INSTANCE.isDuplicate(itemId))
                return;

            Bundle extras = new Bundle();
            extras.putString(PARAM_OLD_ITEM_ID, oldItemId);
            extras.putString(PARAM_OLD_TOKEN, oldToken);
            extras.putInt(PARAM_UPGRADE_MODE, upgradeMode);
            extras.putString("paysource", paySource);
            extras.putString("rechargesensorsdata", rechargeSensorsData);
            // The same uuid goes into the extras and into order_start_json, linking the payment to
            // that event.
            String uuid = UUID.randomUUID().toString();
            extras.putString("uuid", uuid);
            extras.putString(PayActivity.KEY_PAGE_SOURCE, pageSource);
            extras.putString("customdata", customData);

            // "0" and "null" are treated as no shop item; a real shop item marks the order as
            // "subs", anything else as "item".
            if ("0".equals(shopItemId) || "null".equals(shopItemId))
                shopItemId = "";
            String subs = StringUtils.isEmpty(shopItemId) ? "item" : "subs";

            // The URL's element_id wins; the pending one is used only as a fallback and is cleared
            // either way.
            elementId = StringUtils.isEmpty(elementId) ? pendingElementId : elementId;
            pendingElementId = null;
            // 获取订单beforecreate
            String order_start_json = OrderEventJson.buildOrderStartJson(act, itemId,
                    PayConst.getPayType(code), subs, curUserInfo.getAccount(),
                    curUserInfo.getUserName(), sensorsData, rechargeSensorsData, uuid);

            // 获取订单create
            String order_create_json = OrderEventJson.buildOrderCreateJson(act, elementId,
                    paySource, PayConst.getPayType(code), getPayChannelId(params), curUserInfo.getAccount(),
                    curUserInfo.getUserName(), rechargeSensorsData, null);

            ObjectPoolCenter.getInstance(JSONObject.class).release(null);
            extras.putString("order_start_json", order_start_json);
            extras.putString("order_create_json", order_create_json);

            // startPay receives the raw strActualPrice, not the scaled one. If it returns false,
            // the coin shop opens with the same extras, keeping page source and tracking data.
            if (!PayActivity.startPay(act, PAY_REQUEST_CODE, code, money, shopItemId, couponId,
                    id, itemId, title, extras, strActualPrice))
                launchPayActivity(act, extras);
            return;
        }

        act.startActivityForResult(new Intent(act, SwitchAccountActivity.class), 10);
    }

    /**
     * Only a BaseActivity host can show the waiting indicator; for other hosts this and
     * hideWaitingDialog do nothing.
     */
    public void showWaitingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showWaiting(0);
        }
    }

    public void hideWaitingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideWaiting();
        }
    }
}
