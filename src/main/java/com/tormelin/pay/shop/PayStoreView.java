/*
 * Holds a lazily inflated store view backed by an AsyncViewStub and receives pay progress. When
 * data arrives, inflate2 passes the response inside the PayPageData, together with the whole
 * object, to onDataLoaded. In this class onDataLoaded does nothing, and neither do onBindView,
 * handleActivityResult and onProgress. Completion is forwarded to the PayActionListener only once
 * the view has been inflated.
 */
package com.tormelin.pay.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.response.Response_3707;
import com.tormelin.pay.PayProgressListener;

import app.tracking.PayConstants.ElementInfo;

import recharge.PayPageData;

public class PayStoreView extends AsyncViewStubHolder<PayPageData> implements PayProgressListener {
    public Context context;
    /**
     * Receives the store's actions; it may be null, which onComplete checks.
     */
    public PayActionListener listener;

    public PayStoreView(AsyncViewStub viewStub) {
        super(viewStub);
    }

    public PayStoreView(AsyncViewStub viewStub, int i) {
        super(viewStub);
    }

    @Override
    public void onBindView(@NonNull View inflatedView) {
    }

    public void onDataLoaded(Response_3707 pageResult, PayPageData responseResult) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void inflate2(View inflatedView, PayPageData data) {
        onDataLoaded(data.response, data);
    }

    @Override
    public void onComplete() {
        // A completion that arrives before inflation is dropped, not queued.
        if (!isViewInflated()) {
            return;
        }

        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onProgress(long progress) {

    }

    /**
     * Actions the store view reports outward; bindPriceText hands a TextView to the listener.
     */
    public interface PayActionListener {
        void onCancel();

        void onChargeItemPay(ChargeItem_3707 item, ElementInfo clickItem);

        void onSvipPay(StoreSvipDto member, ElementInfo clickItem);

        void onBonusPay(ChargeBonus bonus, CardInfo card, ElementInfo clickItem);

        void onThirdPaySelected(ThirdPayInfo pay);

        void bindPriceText(TextView textView);

        void onFinish();

        void onRefresh();
    }
}
