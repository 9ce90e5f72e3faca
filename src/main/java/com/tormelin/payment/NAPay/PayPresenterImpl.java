/*
 * Loads charge items through protocol 3703, keeps them in the model, and turns a selected item
 * plus a channel config into an action string that the hosting activity executes. requestItems
 * shows loading, and both callback paths hide the waiting state when the call ends. pay checks the
 * response, the time left, the selection and the config in turn before startPay runs.
 */
package com.tormelin.payment.NAPay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.data.ChargeItem_3703;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_3703;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.ralmetix.protocol.base.PayConst;
import com.ralmetix.util.PayConfigs;

import mvp.BasePresenter;
import mvpbase.BaseView;

import java.util.ArrayList;
import com.tormelin.netprotocol.netreader.NetReader;

public class PayPresenterImpl extends BasePresenter<PayContract.PayView, PayContract.PayModel> implements PayContract.PayPresenter {

    public PayPresenterImpl(PayContract.PayView view) {
        super(view);
    }

    @Override
    public PayContract.PayModel createModel() {
        return new PayModelImpl();
    }

    @Override
    public void requestItems() {
        // Loading starts before the request; both callback paths below call hideWaiting once the
        // call ends.
        getView().showLoading();

        NetWriter netWriter = new NetWriter();
        netWriter.append("productId", PayConst.PRODUCT_ID);
        netWriter.append("paymt", "4");
        String url = netWriter.url(3703);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_3703.class;
        builder.url = url;
        builder.protocolId = 3703;
        builder.useCache = true;
        builder.callback = new ResponseCallback<Response_3703>(0) {

            @Override
            public void onError(int i, @Nullable Throwable th) {
                if (getView() != null) {
                    getView().hideWaiting();
                }
            }

            @Override
            public void onPulled(@Nullable Response_3703 response) {
                // Only a response whose resultState equals NetReader.RESULT_OK replaces the
                // model's response and reaches the view; a failed or null one keeps the earlier
                // items.
                if (response != null && response.resultState == NetReader.RESULT_OK) {
                    getModel().setResponse(response);

                    if (getView() != null) {
                        getView().showChargeItems(response);
                    }
                }
                if (getView() != null) {
                    getView().hideWaiting();
                }
            }
        };
        builder.execute();
    }

    /**
     * Uses only the first channel of the category. The price must parse as a whole number: "6"
     * gives money 6, while "6.00" throws, the exception is printed and rechargeParams stays empty,
     * so nothing is executed. The action only runs on a BaseActivity.
     */
    public final void startPay(Activity activity, PayConfigs.Category category, ChargeItem_3703 moneyItem) {
        if (moneyItem == null || category == null) {
            return;
        }

        ArrayList<PayConfigs.Channel> channels = category.channels;
        String rechargeParams = "";

        if (channels != null && channels.size() > 0) {
            PayConfigs.Channel channel = channels.get(0);

            if (channel != null) {
                try {
                    // paySource falls back to an empty string when no response is stored.
                    String paySource = getModel().getResponse() != null ? getModel().getResponse().paySource : "";
                    RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
                    params.code = category.code;
                    params.shopItemId = String.valueOf(moneyItem.shopItemId);
                    params.itemId = moneyItem.itemId;
                    params.money = Integer.parseInt(moneyItem.price);
                    params.customData = moneyItem.customData;
                    params.id = moneyItem.id;
                    params.paySource = paySource;
                    params.rechargeSensorsData = moneyItem.rechargeSensorsData;

                    rechargeParams = params.toActionUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (activity instanceof BaseActivity && !TextUtils.isEmpty(rechargeParams)) {
            ((BaseActivity) activity).executeNdAction(rechargeParams);
        }
    }

    @Override
    public void pay(int type) {
        Response_3703 response = getModel().getResponse();
        if (response == null) {
            return;
        }

        // A time of zero or less shows the activity_ends message and stops, even with an item
        // selected.
        if (response.remainingTime <= 0) {
            getView().showMessageById(R.string.activity_ends);
            return;
        }

        ChargeItem_3703 moneyItem = getModel().getDefaultItem();

        if (moneyItem == null) {
            // These toasts appear only when AppConfig.isDisabled is true; otherwise the early
            // returns are silent.
            if (AppConfig.isDisabled) {
                ToastUtil.showToast("moneyItem == null");
            }
            return;
        }

        // The category for the channel comes from the model; when it gives none, nothing is paid.
        PayConfigs.Category category = getModel().getPayConfig(type);

        if (category == null) {
            if (AppConfig.isDisabled) {
                ToastUtil.showToast("category == null");
            }
            return;
        }

        PayContract.PayView view = getView();

        // Payment goes on only when the view is itself an Activity, as NAPayActivity is; any other
        // view stops here.
        if (view instanceof Activity) {
            startPay((Activity) view, category, moneyItem);
        }
    }

    @Override
    public void selectItem(ChargeItem_3703 item) {
        // A null item is ignored, so the current selection stays.
        if (item == null) {
            return;
        }

        getModel().setDefaultItem(item);
    }

    public PayPresenterImpl(BaseView view) {
        super(view);
    }
}
