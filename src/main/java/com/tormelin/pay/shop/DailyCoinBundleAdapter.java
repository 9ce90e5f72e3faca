/*
 * Renders each ChargeBonus as a coin bundle card inside a ViewPager2, and the adapter also serves
 * as that pager's page transformer. Binding happens in two layers. The adapter's onBindViewHolder
 * sets the shadow and loads the two icon-bearing texts, while the holder's bindData fills the tip,
 * coin count and buy button and then calls bindStyle for the day or night look. The click
 * listener, bonus listener and shadow flag are adapter state read when a holder is created or
 * bound, so they must be set before the views they affect are created or rebound.
 */
package com.tormelin.pay.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import display.DimenUtils;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.DailyCoinBundleViews;
import com.tormelin.bookread.text.readfile.BaseSlotPage;
import com.tormelin.frame.activity.ActivityStateUtils;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.zone.AdEvent;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ViewHolderCallback;
import com.ralmetix.PayUtils;

import shape.DrawableUtils;

import refresh.Refreshable;

import app.tracking.Exposable;

import span.TextSpanHelper;

import viewutil.LocaleUtils;

public class DailyCoinBundleAdapter extends AbsRecycleViewAdapter<ChargeBonus, DailyCoinBundleAdapter.ViewHolder> implements ViewPager2.PageTransformer {

    /**
     * Read on every bind; when true the shadow background is cleared, so a change shows only after
     * items are rebound.
     */
    public boolean shadowHidden;
    /**
     * Attached to each buy button in createAbsViewHolder, so holders created before
     * setClickListener keep the previous or null listener.
     */
    public View.OnClickListener clickListener;
    /**
     * Optional; when set, icon loads report to it through onDone.
     */
    public BaseSlotPage.Callback2 bonusListener;
    /**
     * Handed to every holder, which forwards its expose event to it.
     */
    public final ViewHolderCallback<ViewHolder> exposeCallback;

    public DailyCoinBundleAdapter(Context context, ViewHolderCallback<ViewHolder> exposeCallback) {
        super(context);
        this.exposeCallback = exposeCallback;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, ChargeBonus data, int position, int totalItemCount) {
        super.onBindViewHolder(holder, data, position, totalItemCount);

        // Type 3 selects the plus styling here and in bindStyle; any other type gets the regular
        // look.
        boolean isPlus = data.type == 3;
        if (shadowHidden) {
            holder.binding.shadowView.setBackgroundResource(0);
        } else {
            holder.binding.shadowView.setBackgroundResource(isPlus ? R.drawable.bg_shadow_monthly_orange : R.drawable.bg_shadow_monthly_blue);
        }

        // Both inline icons are loaded at 13dp square.
        int iconSize = DimenUtils.dp(13f);
        AdEvent.IconCallback iconCallback = null;
        if (bonusListener != null) {
            iconCallback = new AdEvent.IconCallback() {
                @Override
                public void onLoaded() {
                    // The field is read again when loading finishes, so a listener cleared after
                    // binding is not called.
                    if (bonusListener != null) {
                        bonusListener.onDone();
                    }
                }
            };
        }
        // The same callback instance, or null when no listener is set, is passed for both the
        // immediate-get and the daily-get texts.
        AdEvent.loadIcon(data.atOnceGet, holder.binding.atOnceText, iconSize, iconSize, iconCallback);
        AdEvent.loadIcon(data.dailyGet, holder.binding.dailyText, iconSize, iconSize, iconCallback);
    }

    @Override
    @NonNull
    public ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder shares the single exposeCallback given to the adapter.
        ViewHolder holder = new ViewHolder(inflateView(R.layout.item_daily_coin_bundle, parent), exposeCallback);
        holder.binding.buyButton.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Shifts each page against its offset by 1.5 × 24dp per unit of position; at a density of
        // 3, dp(24) is 72px, so a neighbour at position 1 gets a translation of -108px and one at
        // -1 gets +108px.
        LocaleUtils.translateX(page, -(DimenUtils.dp(24f) * 1.5f * position));

        float scale = 0.9F;
        // All pages, the centred one included, are scaled to 90% when there is more than one item;
        // a lone item stays full size.
        if (getItemCount() <= 1) {
            scale = 1F;
        }

        page.setScaleX(scale);
        page.setScaleY(scale);
        // Scaling around the centre keeps the shrunken page centred in its slot; the width is
        // halved with integer division.
        page.setPivotX(page.getWidth() / 2);
        page.setPivotY(page.getHeight() / 2);
    }

    public void setBonusListener(BaseSlotPage.Callback2 bonusListener) {
        this.bonusListener = bonusListener;
    }

    public void setShadowHidden(boolean shadowHidden) {
        this.shadowHidden = shadowHidden;
    }

    public static class ViewHolder extends AbsRecycleViewHolder<ChargeBonus> implements Exposable, Refreshable {
        /**
         * Holds the item's child views once bind(view) has run in the constructor.
         */
        public DailyCoinBundleViews binding;
        public View view;
        public ViewHolderCallback<ViewHolder> exposeCallback;

        public ViewHolder(View view, ViewHolderCallback<ViewHolder> exposeCallback) {
            super(view, 0);
            this.view = view;
            this.exposeCallback = exposeCallback;
            binding = new DailyCoinBundleViews(0);
            binding.bind(view);
        }

        @Override
        public void expose() {
            // Base exposure handling runs first, then the shared callback is told about this
            // holder.
            super.expose();

            if (exposeCallback != null) {
                exposeCallback.onExpose(this);
            }
        }

        @Override
        public void bindData(ChargeBonus data, int position) {
            Context context = itemView.getContext();

            binding.tipText.setText(data.tip);
            // The coin count is drawn as a span with scale 1.5f and transparent and white colour
            // arguments.
            binding.coinsText.setText(TextSpanHelper.createCoinSpan(context, data.allGetCoins, 1.5f, Color.TRANSPARENT, Color.WHITE));
            // The ChargeBonus is stored on the button under this tag id, so the bundle can be
            // reached from the clicked view.
            binding.buyButton.setTag(R.id.style_click_wrap_data, data);

            bindStyle(data);
        }

        @Override
        public void refresh() {
            // Re-applies only the styling from the bound data; text set in bindData is left as it
            // is.
            bindStyle(getData());
        }

        /**
         * Every colour and drawable here depends on two choices: night mode, read from the shadow
         * view, and the plus type.
         */
        public final void bindStyle(ChargeBonus data) {
            // Returns early, so a refresh does nothing while getData yields null.
            if (data == null) {
                return;
            }

            Context context = itemView.getContext();
            boolean isPlus = data.type == 3;

            if (!ActivityStateUtils.isNightMode(binding.shadowView)) {
                binding.bundleImage.setImageResource(isPlus ? R.drawable.bg_coin_bundle_plus : R.drawable.bg_coin_bundle);
                binding.tipText.setBackgroundResource(isPlus ? R.drawable.bg_coin_bundle_conner_plus : R.drawable.bg_coin_bundle_conner);

                binding.tipText.setTextColor(Color.parseColor(isPlus ? "#efe0d2" : "#fff8d8"));
                binding.atOnceText.setTextColor(Color.parseColor(isPlus ? "#e6fae0c6" : "#e6997142"));
                binding.dailyText.setTextColor(Color.parseColor(isPlus ? "#e6fae0c6" : "#e6997142"));
                binding.coinsText.setTextColor(Color.parseColor(isPlus ? "#fae0c6" : "#7b3f19"));

                binding.buyButton.setTextColor(Color.parseColor(isPlus ? "#b32a2932" : "#b3c38142"));
                // The price text comes from the button title, the item id resolved against the
                // full id list, and the code; the night branch repeats this call.
                String priceText = LocalPriceHelper.INSTANCE.getPriceText(data.btnTitle, PayUtils.ItemIds.resolve(data.itemId, data.allItemIdList), data.code);
                // The price span uses scale 1.7f, and its highlight colour follows the plus type.
                binding.buyButton.setText(TextSpanHelper.createPriceSpan(context, priceText, 1.7f, Color.parseColor(isPlus ? "#2a2932" : "#c38142"), Color.WHITE));

                // Three colour stops run left to right across the buy button.
                GradientDrawable bg = DrawableUtils.createGradient(context, new int[]{
                                Color.parseColor(isPlus ? "#fad2aa" : "#fffae1"),
                                Color.parseColor(isPlus ? "#f6c899" : "#fffce9"),
                                Color.parseColor(isPlus ? "#e7c29d" : "#fffdf1"),
                        }, GradientDrawable.Orientation.LEFT_RIGHT,
                        0, 0, DimenUtils.dp(16));
                ViewCompat.setBackground(binding.buyButton, bg);
            } else {
                // Night mode swaps in the night drawables and its own palette, in the same order
                // of calls as the day branch.
                binding.bundleImage.setImageResource(isPlus ? R.drawable.bg_coin_bundle_plus_night : R.drawable.bg_coin_bundle_night);
                binding.tipText.setBackgroundResource(isPlus ? R.drawable.bg_coin_bundle_conner_plus_night : R.drawable.bg_coin_bundle_conner_night);

                binding.tipText.setTextColor(Color.parseColor(isPlus ? "#a0958f" : "#bbb392"));
                binding.atOnceText.setTextColor(Color.parseColor(isPlus ? "#e6a49487" : "#6f5735"));
                binding.dailyText.setTextColor(Color.parseColor(isPlus ? "#e6a49487" : "#6f5735"));
                binding.coinsText.setTextColor(Color.parseColor(isPlus ? "#b19b8c" : "#664524"));

                binding.buyButton.setTextColor(Color.parseColor(isPlus ? "#b32a2932" : "#b390572c"));
                String priceText = LocalPriceHelper.INSTANCE.getPriceText(data.btnTitle, PayUtils.ItemIds.resolve(data.itemId, data.allItemIdList), data.code);
                binding.buyButton.setText(TextSpanHelper.createPriceSpan(context, priceText, 1.7f, Color.parseColor(isPlus ? "#2a2932" : "#90572c"), Color.WHITE));

                GradientDrawable bg = DrawableUtils.createGradient(context, new int[]{
                                Color.parseColor(isPlus ? "#B0917C" : "#c9c4ab"),
                                Color.parseColor(isPlus ? "#A98A71" : "#c2bfab"),
                                Color.parseColor(isPlus ? "#A48569" : "#bcbcaa"),
                        }, GradientDrawable.Orientation.LEFT_RIGHT,
                        0, 0, DimenUtils.dp(16));
                ViewCompat.setBackground(binding.buyButton, bg);
            }

        }

        /**
         * This adapter has a single view type.
         */
        public int getViewType() {
            return 0;
        }
    }
}
