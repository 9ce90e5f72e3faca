/*
 * Turns a chargealert action into a purchase pop-up. The data and type parameters are URL-decoded,
 * and type selects the JSON model that data is parsed into. The parsed result either opens a
 * dedicated dialog directly or becomes a RechargeData shown by RechargeDialog. Each dialog gets a
 * close hook that sends message 0 to the callback through sendFinish. The res flag records whether
 * such a dialog was shown; if none was, the callback is finished at once. Only a decoding failure
 * or a host that is not an AppCompatActivity returns -1.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookread.text.rewards.LimitFreeCardAdRewardDialog;
import com.tormelin.bookread.text.rewards.LimitFreeCardDialog;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.netprotocol.data.ActiveData;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;
import com.tormelin.netprotocol.data.RenewalBonusVo;
import com.tormelin.pay.RenewalCardDialog;
import com.tormelin.pay.RenewalVipDialog;
import com.tormelin.recharge.RechargeData;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.recharge.RechargeDialog;
import com.tormelin.shelfpop.ChargeAlertBundleData;
import com.tormelin.shelfpop.ChargeAlertCoinData;
import com.tormelin.shelfpop.ChargeAlertRenewalBonusData;
import com.tormelin.shelfpop.ChargeAlertRenewalVipData;
import com.tormelin.shelfpop.ChargeAlertVipData;
import com.tormelin.pop.VipDialogData;
import com.tormelin.shelfpop.ShelfCardDialogViewHolder;
import com.tormelin.shelfpop.ShelfPopVipViewHolder;

import java.net.URLDecoder;

import org.json.JSONObject;

import countdown.LimitFreeListener;

import logging.ErrorLogger;

import v4.BaseViewHolder;

import binder.RechargeListener;

import tracking.CrashReporter;
import app.tracking.PayConstants;

import navigation.AppCompatActivityUtils;

import callback.ActionCallback;

public class ChargeAlertNdAction extends NdAction2 {
    /**
     * This is the key of the inner JSON string that types 4 and 5 carry inside data.
     */
    public static final String ITEM_KEY = "Item";
    /**
     * These are the values of the type parameter, and each one selects one branch of the switch in
     * handleWebAction.
     */
    public static final String TYPE_COIN = "1";
    public static final String TYPE_BUNDLE = "2";
    public static final String TYPE_VIP = "3";
    public static final String TYPE_FREE_CARD = "4";
    public static final String TYPE_AD_REDUCTION = "5";
    public static final String TYPE_RENEWAL_BONUS = "6";
    public static final String TYPE_RENEWAL_VIP = "7";


    @Override
    public int handleWebAction(WebView webView, ActionParams params, final ActionCallback callback) {
        // Becomes true once a shown dialog has taken over finishing the callback.
        boolean res = false;
        if (params != null) {
            String itemValue;
            String type;
            try {
                // Any failure while decoding either parameter is logged and reported; the callback
                // is then finished and -1 is returned.
                itemValue = URLDecoder.decode(params.getParam("data"), "UTF-8");
                type = URLDecoder.decode(params.getParam("type"), "UTF-8");
            } catch (Throwable e) {
                ErrorLogger.log(e);
                CrashReporter.report(e);
                sendFinish(callback);
                return -1;
            }
            // Every dialog below needs an AppCompatActivity host, so any other activity ends the
            // action with -1.
            AppCompatActivity activity = AppCompatActivityUtils.asAppCompatActivity(getActivity());
            if (activity == null) {
                sendFinish(callback);
                return -1;
            }
            // Coin, bundle and VIP data that do not get a shelf pop-up end up here and are shown
            // by one RechargeDialog call after the switch.
            RechargeData rechargeData = null;
            // An empty data or type value, or a type no case matches, shows nothing and falls
            // through to finishing the callback.
            if (!TextUtils.isEmpty(itemValue) && !TextUtils.isEmpty(type)) {
                // One listener serves every branch, so closing any of these dialogs finishes the
                // callback.
                BaseViewHolder.CloseListener closeListener = new BaseViewHolder.CloseListener() {
                    @Override
                    public void onClose() {
                        closeFromDialog(ChargeAlertNdAction.this, callback);
                    }
                };
                switch (type) {
                    case TYPE_COIN:
                        ChargeAlertCoinData chargeAlertCoinData = JSON.parseObject(itemValue, ChargeAlertCoinData.class);
                        // The item is given an ActiveData built from itself before fromCoinData
                        // reads it.
                        if (chargeAlertCoinData.getItem() != null) {
                            chargeAlertCoinData.getItem().activeData = new ActiveData(chargeAlertCoinData.getItem());
                        }
                        rechargeData = RechargeData.Companion.fromCoinData(chargeAlertCoinData);
                        break;
                    case TYPE_BUNDLE:
                        ChargeAlertBundleData bundleData = JSON.parseObject(itemValue, ChargeAlertBundleData.class);
                        if (bundleData.getItem() != null) {
                            bundleData.getItem().activeData = new ActiveData(bundleData.getItem());
                        }
                        // Over the shelf, a card shows in the shelf's card pop-up.
                        if (bundleData.getItem() != null && isOverShelf(activity)) {
                            ShelfCardDialogViewHolder cardPopup = new ShelfCardDialogViewHolder(activity);
                            cardPopup.setOnCloseListener(closeListener);
                            res = cardPopup.show(bundleData);
                            // This break leaves the switch with rechargeData still null, so res
                            // holds what show returned. A false result finishes the callback
                            // below.
                            break;
                        }
                        rechargeData = RechargeData.Companion.fromBundleData(bundleData);
                        break;
                    case TYPE_VIP:
                        // A parse or conversion failure here is only logged. rechargeData then
                        // stays null and the callback is finished below.
                        try {
                            ChargeAlertVipData chargeAlert = JSON.parseObject(itemValue, ChargeAlertVipData.class);
                            if (chargeAlert.getItem() != null) {
                                chargeAlert.getItem().activeData = new ActiveData(chargeAlert.getItem());
                            }
                            // Over the shelf, a super VIP offer shows in the shelf's VIP pop-up.
                            if (chargeAlert.getItem() != null && isOverShelf(activity)) {
                                ShelfPopVipViewHolder vipPopup = new ShelfPopVipViewHolder(activity, false);
                                vipPopup.setOnCloseListener(closeListener);
                                res = vipPopup.show(new VipDialogData(chargeAlert.getItem(), chargeAlert.getPayInfoList(),
                                        chargeAlert.getPaySource(), false, chargeAlert.getThirdSensorsData()));
                                break;
                            }
                            rechargeData = RechargeData.Companion.fromVipData(chargeAlert);
                        } catch (Throwable ex) {
                            ErrorLogger.log(ex);
                        }
                        break;
                    case TYPE_AD_REDUCTION:
                        try {
                            // Here data is an object whose Item member holds the model as a JSON
                            // string, for example {"Item":"{...}"}. A missing Item throws, and the
                            // exception is logged and reported.
                            JSONObject jsonObject = new JSONObject(itemValue);
                            itemValue = jsonObject.getString(ITEM_KEY);
                            if (!TextUtils.isEmpty(itemValue)) {
                                LimitFreeCardAdReductionVo adVo = JSON.parseObject(itemValue, LimitFreeCardAdReductionVo.class);
                                BaseDialogFragmentWithViewHolder dialog = LimitFreeCardAdRewardDialog.show(activity, adVo, new LimitFreeListener() {
                                    @Override
                                    public void onResult(boolean isReceived, int errorCode) {
                                        closeFromDialog(ChargeAlertNdAction.this, callback);
                                    }
                                });
                                // The dialog counts as shown only when one is returned. The
                                // listener finishes the callback whatever the result.
                                if (dialog != null) {
                                    res = true;
                                }
                            }
                        } catch (Exception exp) {
                            ErrorLogger.log(exp);
                            CrashReporter.report(exp);
                        }
                        break;
                    case TYPE_FREE_CARD:
                        try {
                            JSONObject jsonObject = new JSONObject(itemValue);
                            itemValue = jsonObject.getString(ITEM_KEY);
                            if (!TextUtils.isEmpty(itemValue)) {
                                CardFreeBearLimit cardFreeBearLimit = JSON.parseObject(itemValue, CardFreeBearLimit.class);
                                // The fragment is built in createDialog with the parsed data,
                                // LIMIT_FREE_CARD_SOURCE and the shared close listener. The string
                                // passed to show is the fragment's tag.
                                DialogFragmentHelper.show(activity, new DialogFragmentHelper.DialogCreator() {
                                    @NonNull
                                    @Override
                                    public DialogFragment createDialog(@Nullable FragmentActivity host) {
                                        LimitFreeCardDialog fragment = new LimitFreeCardDialog();
                                        LimitFreeCardDialog.LimitFreeCardViewHolder holder = new LimitFreeCardDialog.LimitFreeCardViewHolder(host);
                                        holder.sourceType = PayConstants.LIMIT_FREE_CARD_SOURCE;
                                        holder.setData(cardFreeBearLimit);
                                        holder.setCloseListener(closeListener);
                                        fragment.viewHolder = holder;
                                        return fragment;
                                    }
                                }, "LimitFreeCardDialog");
                                res = true;
                            }
                        } catch (Exception exp) {
                            ErrorLogger.log(exp);
                            CrashReporter.report(exp);
                        }
                        break;
                    case TYPE_RENEWAL_BONUS:
                        ChargeAlertRenewalBonusData renewalBonusData = JSON.parseObject(itemValue, ChargeAlertRenewalBonusData.class);
                        // A null parse result or a missing item shows nothing and leaves res
                        // false.
                        RenewalBonusVo bonusVo = renewalBonusData == null ? null : renewalBonusData.getItem();
                        if (bonusVo != null) {
                            RenewalCardDialog.show(activity, bonusVo, renewalBonusData.getPaySource(), closeListener);
                            res = true;
                        }
                        break;
                    case TYPE_RENEWAL_VIP:
                        ChargeAlertRenewalVipData bonus = JSON.parseObject(itemValue, ChargeAlertRenewalVipData.class);
                        // The dialog is requested even when the parsed data or its item is null,
                        // and res is set either way.
                        RenewalVipDialog.show(activity, bonus == null ? null : bonus.getItem(), closeListener);
                        res = true;
                        break;
                }
            }

            // The coin, bundle and VIP branches converge here. Only closing the recharge dialog
            // finishes the callback; onConfirm does nothing.
            if (rechargeData != null) {
                RechargeDialog.Companion.show(activity, rechargeData, RechargeManager.POP_SOURCE_CHARGE_ALERT, new RechargeListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onClose() {
                        closeFromDialog(ChargeAlertNdAction.this, callback);
                    }
                });
                res = true;
            }
        }
        // When no dialog will finish the callback later, it is finished now. The method still
        // returns 0 even when nothing was shown.
        if (!res) {
            sendFinish(callback);
        }
        return 0;
    }

    /** Whether the link runs over the shelf (the home screen's charge pop-up, 40034), where its pop-ups show. */
    private static boolean isOverShelf(AppCompatActivity activity) {
        return activity instanceof BookShelfActivity;
    }

    /**
     * Routes a dialog's close to sendFinish on the action that opened it.
     */
    public static void closeFromDialog(ChargeAlertNdAction action, ActionCallback callback) {
        action.sendFinish(callback);
    }

    /**
     * A null callback is tolerated, and the message sent carries no data beyond its what value of
     * 0.
     */
    public final void sendFinish(ActionCallback callback) {
        if (callback != null) {
            callback.sendEmptyMessage(0);
        }
    }

    @Override
    public String getActionName() {
        return "chargealert";
    }
}
