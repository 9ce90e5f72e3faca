/*
 * Shows a recharge group's offers in a sideways RecyclerView found inside the stub's inflated
 * view. Binding builds the grid and its adapter once, and each later inflate2 sets the grid's line
 * count from the group and hands the adapter the group's offers. The countdown listener must be
 * set before binding, because the adapter only takes it then.
 */
package com.tormelin.bookread.text.readfile.actrecharge;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.creator.ItemBinder;

import rechargegroup.RechargeGroupItem;

/**
 * The activity zone of the coin panel, built in its stub when a zone with offers comes: its offers
 * in a sideways grid (two lines on a narrow screen), drawn by a PayCoinBundleAdapter whose taps
 * and exposures go to the item binder, and whose countdowns to countdownCallback.
 */
public class ActRechargeView2Holder extends AsyncViewStubHolder<RechargeGroupItem> {
    public final ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder> itemBinder;
    public final boolean compactMode;
    /**
     * Read only in onBindView, so a listener set after binding never reaches the adapter.
     */
    public CountdownView.CountdownListener<CustomCountDowView> countdownCallback;
    public RecyclerView list;
    public GridLayoutManager layoutManager;
    public PayCoinBundleAdapter adapter;

    public ActRechargeView2Holder(AsyncViewStub stub,
                                  ItemBinder<RechargeMixingAreaVo, PayCoinBundleAdapter.BaseCoinHolder> itemBinder,
                                  boolean compactMode) {
        super(stub);
        this.itemBinder = itemBinder;
        this.compactMode = compactMode;
    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this.countdownCallback = listener;
    }

    @Override
    public boolean hasData(RechargeGroupItem data) {
        // A disabled group, or one with no offers, keeps the stub empty.
        return data != null && data.enabled && data.count > 0;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        list = findList(anchorView);
        // With no RecyclerView in the view, adapter stays null and every inflate2 returns early.
        if (list == null) {
            return;
        }
        // Starts with one line; inflate2 sets the real count for each group.
        layoutManager = new GridLayoutManager(anchorView.getContext(), 1, RecyclerView.HORIZONTAL, false);
        adapter = new PayCoinBundleAdapter(anchorView.getContext(), itemBinder, layoutManager, compactMode);
        adapter.setCountdownCallback(countdownCallback);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    /**
     * Searches depth-first, checking the anchor itself and then each child in order, so the first
     * RecyclerView met wins; returns null when there is none.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void inflate2(View anchorView, RechargeGroupItem data) {
        if (adapter == null) {
            return;
        }
        // Uses two lines only for a compact group with more than one offer: a compact group with 3
        // offers gives 2, while a compact group with 1 offer, or any group that is not compact,
        // gives 1.
        layoutManager.setSpanCount(data.compact && data.count > 1 ? 2 : 1);
        adapter.setDataArray(data.group.mixingArea);
    }
}
