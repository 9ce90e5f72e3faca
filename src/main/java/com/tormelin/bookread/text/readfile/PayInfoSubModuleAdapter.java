package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.creator.ItemCallback;

import screen.DimenUtils;

/**
 * The subscription modules of the D-style coin panel (PayPreferenceHolder), as pages of its pager
 * (horizontal) or rows of its list: each module shows the title of the offer its style holds (0 a
 * card, 1 a super VIP, 6 a VIP, 2 a banner, 3 the free-reading card, 5 the ad-watch free card: its videos watched); the
 * free-reading card has a row of its own (PayInfoSubModuleCardFreeAsyncStubHolder, whose button is its tap), and so has the ad-watch offer (4,
 * PayInfoSubModuleWatchAdHolder, which the screen's WatchAdHost starts). A
 * tap goes to the item click listener with the module and its place as the view's tags.
 */
public class PayInfoSubModuleAdapter extends AbsRecycleViewAdapter<SubscribeModule, PayInfoSubModuleHolder<SubscribeModule>>
        implements ViewPager2.PageTransformer {
    public final boolean horizontal;
    public final BaseSlotPage.Callback2 callback;
    public final CountdownView.CountdownListener<CustomCountDowView> countdownCallback;
    public final ItemCallback<?, PayInfoSubModuleHolder<?>> holderCallback;
    public NewShopPayViewHolder.PayActionListener actionListener;
    public VipItemView.VipItemListener vipItemListener;
    public AdActionListener adActionListener;

    /** Hears a row ask for its module's ad. */
    public interface AdActionListener {
        void onAdRequest();
    }

    public PayInfoSubModuleAdapter(Context context, boolean horizontal, BaseSlotPage.Callback2 callback,
                                   CountdownView.CountdownListener<CustomCountDowView> countdownCallback,
                                   ItemCallback<?, PayInfoSubModuleHolder<?>> holderCallback) {
        super(context);
        this.horizontal = horizontal;
        this.callback = callback;
        this.countdownCallback = countdownCallback;
        this.holderCallback = holderCallback;
    }

    public void setVipItemListener(VipItemView.VipItemListener vipItemListener) {
        this.vipItemListener = vipItemListener;
    }

    @Override
    public int getItemViewType(int position) {
        SubscribeModule module = getItem(position);
        return module == null ? 0 : module.style;
    }

    @Override
    public PayInfoSubModuleHolder<SubscribeModule> createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 3) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(rowParams());
            return new CardFreeHolder(row, callback);
        }
        if (viewType == 4) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chapter_sub_module_watch_ad, parent, false);
            row.setLayoutParams(rowParams());
            PayInfoSubModuleWatchAdHolder holder = new PayInfoSubModuleWatchAdHolder(row, null, horizontal, holderCallback);
            holder.adActionListener = adActionListener;
            return holder;
        }
        TextView row = new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtils.dp(12f);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(rowParams());
        return new ModuleHolder(row);
    }

    /** A row's size: a pager's pages fill it, a list's rows take their content's height. */
    private RecyclerView.LayoutParams rowParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindViewHolder(PayInfoSubModuleHolder<SubscribeModule> holder, SubscribeModule data, int position, int type) {
        super.onBindViewHolder(holder, data, position, type);
        holder.itemView.setTag(R.id.style_click_position, position);
    }

    /** Pages slide without an effect of their own. */
    @Override
    public void transformPage(@NonNull View page, float position) {
    }

    /** The title of the offer that a module's style holds. */
    static String titleOf(SubscribeModule module) {
        switch (module.style) {
            case 0:
                return module.newBonus == null ? null : module.newBonus.title;
            case 1:
                return module.svip == null ? null : module.svip.title;
            case 6:
                return module.vip == null ? null : module.vip.title;
            case 3:
                return module.cardFree == null ? null : module.cardFree.timesTitle;
            case 5:
                return module.videoFreeCard == null ? null
                        : module.videoFreeCard.watchedVideoCount + "/" + module.videoFreeCard.videoCount;
            default:
                return null;
        }
    }

    /** The free-reading card's row: the card, built in the row's stub for a module that has one. */
    static class CardFreeHolder extends PayInfoSubModuleHolder<SubscribeModule> {
        final PayInfoSubModuleCardFreeAsyncStubHolder card;

        CardFreeHolder(@NonNull FrameLayout row, BaseSlotPage.Callback2 callback) {
            super(row);
            AsyncViewStub stub = new AsyncViewStub(row.getContext(), R.layout.layout_chapter_sub_module_card_free);
            row.addView(stub);
            card = new PayInfoSubModuleCardFreeAsyncStubHolder(stub, callback);
            // The card's button taps the row, which carries the module and its place.
            card.setClickListener((View.OnClickListener) container -> itemView.performClick());
        }

        @Override
        public void bindData(SubscribeModule item, int index) {
            card.setData(item);
        }
    }

    static class ModuleHolder extends PayInfoSubModuleHolder<SubscribeModule> {
        ModuleHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(SubscribeModule item, int index) {
            String title = titleOf(item);
            ((TextView) itemView).setText(title == null ? "" : title);
        }
    }
}
