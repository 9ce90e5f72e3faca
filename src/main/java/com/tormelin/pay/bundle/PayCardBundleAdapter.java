/*
 * Recycler adapter that shows RechargeMixingAreaVo items as subscription cards. For each view
 * type, createItemConfig builds a SubscribeCardHolder wired to the shared countdown listener, the
 * recharge manager and this adapter, and pairs it with the card layout. Each bind then gives the
 * item full width and a height that depends on how many items the list holds.
 */
package com.tormelin.pay.bundle;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.PayCardHolder;
import com.tormelin.bookread.text.readfile.SubscribeCardHolder;
import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter2;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;

import display.DimenUtils;

public class PayCardBundleAdapter extends AbsRecycleViewAdapter2<RechargeMixingAreaVo, SubscribeCardHolder> {

    public final CountdownView.CountdownListener<CustomCountDowView> countdownCallback;
    public final RechargeManager rechargeCallback;

    public PayCardBundleAdapter(Context context, CountdownView.CountdownListener<CustomCountDowView> countdownCallback, RechargeManager rechargeCallback) {
        super(context, null);
        this.countdownCallback = countdownCallback;
        this.rechargeCallback = rechargeCallback;
    }

    @Override
    public void onBindItem(@NonNull AsyncRecycleViewHolder2<RechargeMixingAreaVo, SubscribeCardHolder> holder) {
        holder.setStubOptions(false, false);
    }

    @NonNull
    @Override
    public AbsRecycleViewAdapter2.ItemConfig<SubscribeCardHolder> createItemConfig(int type) {
        // The type argument is ignored, so every view type gets the same holder setup and layout.
        SubscribeCardHolder cardHolder = new SubscribeCardHolder(countdownCallback, true, PayCardHolder.STYLE_CUSTOM);
        cardHolder.rechargeCallback = rechargeCallback;
        cardHolder.adapter = this;
        return new AbsRecycleViewAdapter2.ItemConfig<>(R.layout.layout_shop_coin_subscribe_card_layout, -1, -1, false, cardHolder);
    }

    @Override
    public void onBindViewHolder(AsyncRecycleViewHolder2<RechargeMixingAreaVo, SubscribeCardHolder> holder, RechargeMixingAreaVo data, int position, int type) {
        super.onBindViewHolder(holder, data, position, type);

        // A lone card is made taller. With one item the height is 97 + 17 = 114dp. With three
        // items each card is 97dp.
        boolean hasSingle = getItemCount() <= 1;
        float dpHeight = 97;
        if (hasSingle) {
            dpHeight += 17f;
        }
        // The size is applied after the base bind, on every bind, so it follows the current item
        // count.
        holder.setItemSize(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.toPx(dpHeight));
    }
}
