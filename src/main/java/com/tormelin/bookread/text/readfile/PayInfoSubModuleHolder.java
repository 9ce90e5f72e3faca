package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.ActivityUtils;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ItemCallback;

/**
 * A row of the pay panel's subscription modules: the module it shows, the recharge tracking data
 * of the offer its style holds (0 a card, 1 a super VIP, 6 a VIP; none for the others) and its
 * place in its list. A row of an offer that counts down (the ad-watch module's cool-down) hears
 * its ticks, and tells its list's listeners of its own actions (an ad asked for).
 */
public abstract class PayInfoSubModuleHolder<T extends SubscribeModule> extends AbsRecycleViewHolder<T> {
    public CountdownView.CountdownCallback<CustomCountDowView> countdownCallback;
    /** The row is a page of the list's pager, apart from the rows beside it. */
    public boolean split;
    public ItemCallback<?, PayInfoSubModuleHolder<?>> holderListener;
    public PayInfoSubModuleAdapter.AdActionListener adActionListener;
    /** The row shows a module (it was bound with one). */
    public boolean active;

    public PayInfoSubModuleHolder(@NonNull View itemView) {
        super(itemView);
    }

    public PayInfoSubModuleHolder(@NonNull View itemView, CountdownView.CountdownCallback<CustomCountDowView> callback,
                                  boolean split, ItemCallback<?, PayInfoSubModuleHolder<?>> listener) {
        super(itemView);
        this.countdownCallback = callback;
        this.split = split;
        this.holderListener = listener;
    }

    @Override
    public void bind(T item, int index) {
        active = item != null;
        super.bind(item, index);
    }

    /** The screen that shows the row is in front. */
    public boolean isActivityResumed() {
        Activity activity = ActivityUtils.getActivity(itemView);
        return activity instanceof BaseActivity && ((BaseActivity) activity).isActivityResumed();
    }

    /** A row whose module offers an ad starts its watch; the others have none. */
    public void requestWatchAd() {
    }

    /** The cool-down of the row's offer ticked: curLeftTime of originLeftTime milliseconds left. */
    public void onCountdownTick(long curLeftTime, long originLeftTime) {
    }

    /** The cool-down of the row's offer ended. */
    public void onCountdownEnd() {
    }

    public String getSensorsData() {
        T module = getData();
        if (module == null) {
            return null;
        }
        switch (module.style) {
            case 0: {
                CardInfo card = module.newBonus;
                return card == null ? null : card.rechargeSensorsData;
            }
            case 1: {
                StoreSvipDto svip = module.svip;
                return svip == null ? null : svip.rechargeSensorsData;
            }
            case 6: {
                StoreSvipDto vip = module.vip;
                return vip == null ? null : vip.rechargeSensorsData;
            }
            default:
                return null;
        }
    }

    /** The row's place in its list, -1 while it is in none. */
    public int getModulePosition() {
        return getBindingAdapterPosition();
    }
}
