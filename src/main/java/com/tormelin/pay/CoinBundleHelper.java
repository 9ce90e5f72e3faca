/*
 * Binds one recharge coin bundle tile in a payment list. CoinItemViewHolder builds its binding,
 * background selectors and a CoinContentHolder in onBindView. inflate2 then fills the price, the
 * struck-through original price and up to four bundle rows from the ChargeItem_3707 inside the
 * bound RechargeMixingAreaVo. bindBundleViews places those rows in a fixed order and hides unused
 * slots, and setCoinText gives the rich-text span only to the row in the first slot. onExposed
 * reports exposure once a binding exists, and onClick forwards throttled clicks to the inherited
 * click listener.
 */
package com.tormelin.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.view.CountdownView;
import com.tormelin.databinding.ListItemCoin590StubLayoutBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.widgets.CustomCountDowView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import coin.CoinContentHolder;
import resources.ResourceUtils2;
import common.TextSpanHelper;
import page.RechargePage;
import shape.DrawableUtils;
import text.StringUtils;
import track.ChargeItemTracker;
import ui.ActivityUtils;
import utils.DimenUtils;
import widget.ViewUtils;

/**
 * Holds only static members: the coin tile view holder and the two row-binding helpers it uses.
 */
public class CoinBundleHelper {


    /**
     * Fields are filled in onBindView; inflate2 and onExposed depend on them, and onExposed
     * returns early while binding is still null.
     */
    public static class CoinItemViewHolder extends PayCoinBundleAdapter.BaseCoinHolder implements View.OnClickListener {


        public ListItemCoin590StubLayoutBinding binding;
        public ImageView[] iconViews;
        public TextView[] textViews;
        /**
         * Created in onBindView around the async stub, so getLayoutRes returns 0 until then.
         */
        public CoinContentHolder contentHolder;

        public CoinItemViewHolder(CountdownView.CountdownListener<CustomCountDowView> countdownListener
        ) {
            super(countdownListener);

            enableAttachWait();
        }

        @Override
        public void onExposed() {
            super.onExposed();

            // Exposure that arrives before onBindView has run is ignored.
            if (binding == null)
                return;

            RechargeMixingAreaVo data = getData2();

            if (data == null || data.chargeItem == null)
                return;

            // Tracking params come from the content holder when it exists; otherwise null is
            // passed.
            ChargeItemTracker.trackExpose(data.chargeItem, contentHolder == null ? null : contentHolder.getTrackParams());
            if (contentHolder != null) {
                contentHolder.expose();
            }
        }

        @Override
        public void inflate2(View view, RechargeMixingAreaVo data) {
            // Assumes data and its chargeItem are non-null, and that onBindView already created
            // binding and contentHolder.
            ChargeItem_3707 item = data.chargeItem;

            binding.container.setSelected(item.isDefault);

            // The displayed price is localized from the item's title, an item id resolved against
            // allItemIdList, and the item code.
            String price = LocalPriceHelper.INSTANCE.getPriceText(
                    item.title,
                    com.ralmetix.ItemIdMatcher.INSTANCE.matchOtherItemId(item.itemId, item.allItemIdList),
                    item.code);
            binding.price.setText(price);

            bindBundleViews(iconViews, textViews, item);

            // The original price shows only when the straight-down offer has both a tip and an
            // original price; otherwise it is set to GONE so a recycled tile shows no old value.
            boolean straightDown = item.straightDown != null && !StringUtils.isEmpty(item.straightDown.downTip);
            float actualPrice = item.getActualPriceYuan();
            binding.originalPrice.setVisibility(straightDown && !StringUtils.isEmpty(item.straightDown.downOriginalPrice) ? View.VISIBLE : View.GONE);
            if (straightDown && !StringUtils.isEmpty(item.straightDown.downOriginalPrice)) {
                // Factor is the original price over the actual price, e.g. 9.98 / 4.99 = 2.0, and
                // it is passed along with the original price text; an actual price of 0 gives
                // factor 0 instead of a division by zero.
                float factor = actualPrice != 0 ? item.straightDown.downOriginalPriceFloat / actualPrice : 0;
                String price1 = LocalPriceHelper.INSTANCE.getPriceText(
                        item.straightDown.downOriginalPrice,
                        com.ralmetix.ItemIdMatcher.INSTANCE.matchOtherItemId(item.itemId, item.allItemIdList),
                        item.code, factor);
                binding.originalPrice.setText(price1);
            }

            // The content holder gets the item last, after the shared price and bundle rows are
            // set.
            contentHolder.setData(item);
        }

        @Override
        public int getLayoutRes() {
            if (contentHolder == null)
                return 0;
            else
                return contentHolder.getLayoutRes();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Clicks refused by isClickAllowed for this view id with the 800 window are still
            // reported to SensorsData but never reach clickListener.
            if (!DimenUtils.isClickAllowed(v.getId(), 800)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // clickListener and rechargeCallback are inherited from the base holder and may be
            // unset.
            if (clickListener != null) {
                clickListener.onItemClick(this);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        @Override
        public void onBindView(@NonNull View view) {
            view.setOnClickListener(this);
            // The same 8dp radius is used for the content holder, the bottom corners of bundleBg
            // and the whole tile.
            int cornerRadius = DimenUtils.dpToPx(8);
            binding = ListItemCoin590StubLayoutBinding.bind(view);

            AsyncViewStub triggeredNew = binding.stub;
            // Page is null when no recharge callback is attached; CoinContentHolder receives it as
            // is.
            RechargePage page = rechargeCallback == null ? null : rechargeCallback.getPage();
            contentHolder = new CoinContentHolder(triggeredNew, page, countdownCallback, cornerRadius);

            view.setOnClickListener(this);

            Context context = view.getContext();

            // Both bundleBg states share the same two colors and differ only in the stroke value,
            // 0 versus 3.5dp.
            int normalColor = Color.parseColor("#ffeef5");
            int normalStroke = 0;
            int selectedColor = Color.TRANSPARENT;
            int selectedStroke = ActivityUtils.dipToPx(ApplicationInit.appContext, 3.5f);

            // 只有底部两个角为圆角
            Drawable normalDrawable = DrawableUtils.createShape(context, normalColor, selectedColor, normalStroke, 0);
            float[] radii = DrawableUtils.radii(0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            ((GradientDrawable) normalDrawable).setCornerRadii(radii);

            Drawable selectedDrawable = DrawableUtils.createShape(context, normalColor, selectedColor, selectedStroke, 0);
            ((GradientDrawable) selectedDrawable).setCornerRadii(radii);
            Drawable drawable = DrawableUtils.createSelector(normalDrawable, selectedDrawable);
            ViewUtils.setBackground(binding.bundleBg, drawable);

            int strokeWidth = ActivityUtils.dipToPx(ApplicationInit.appContext, 1f);
            int selectedStrokeWidth = ActivityUtils.dipToPx(ApplicationInit.appContext, 2);

            // Strikethrough is set once here, so every text that inflate2 later puts in
            // originalPrice is drawn crossed out.
            binding.originalPrice.getPaint().setStrikeThruText(true);

            // Tile background: both states use white and the 8dp radius; the selected state swaps
            // in a different second color and a 2dp width instead of 1dp.
            drawable = DrawableUtils.createSelector(DrawableUtils.createShape(
                            context,
                            Color.parseColor("#ffffff"),
                            Color.parseColor("#f5f5f5"),
                            strokeWidth,
                            cornerRadius),
                    DrawableUtils.createShape(
                            context,
                            Color.parseColor("#ffffff"),
                            Color.parseColor("#ff6fa6"),
                            selectedStrokeWidth,
                            cornerRadius)
            );

            ViewUtils.setBackground(view, drawable);

            // Order here fixes slot order for bindBundleViews, and the four entries satisfy its
            // minimum-length check.
            iconViews = new ImageView[]{binding.icon1, binding.icon2, binding.icon3, binding.icon4};
            textViews = new TextView[]{binding.text1, binding.text2, binding.text3, binding.text4};
        }
    }


    /**
     * 展示：style非0时富文本不展示
     */
    public static void setCoinText(String content, TextView textView, int style) {
        // Callers pass the slot index as style, so only the row that lands in slot 0 gets the span
        // with type 1 and scale 1.5.
        if (style == 0) {
            TextSpanHelper.SpanStyle spanStyle = new TextSpanHelper.SpanStyle(0);
            spanStyle.type = 1;
            spanStyle.scale = 1.5f;
            textView.setText(TextSpanHelper.build(
                    content, spanStyle
            ));
        } else {
            textView.setText(content);
        }
    }

    public static void bindBundleViews(ImageView[] iconViews, TextView[] textViews, ChargeItem_3707 item) {
        // Fewer than four icon views, or arrays of different lengths, leave every view untouched.
        if (iconViews == null || textViews == null || iconViews.length < 4) {
            return;
        }

        if (iconViews.length != textViews.length) {
            return;
        }

        // There are four optional rows: coins, gift text, free card and coupon. Each is present
        // when its string is non-empty, or for coins when sumCoin is positive.
        boolean notEmptyExt = !StringUtils.isEmpty(item.extStr);
        boolean notEmptyCoin = item.sumCoin > 0;
        boolean notEmptyTimeCard = !StringUtils.isEmpty(item.freeCardStr);
        boolean notEmptyDiscount = !StringUtils.isEmpty(item.couponRemark);

        // total is the next free slot and, at the end, the count of shown rows. At most four are
        // used, because the free card goes either into slot 0 or after the gift, never both.
        int total = 0;

        // Slot 0 shows coins if there are any, else the free card.
        if (notEmptyCoin) {
            iconViews[0].setImageResource(R.drawable.bundle_coin_icon);
            setCoinText(item.sumCoin + " " + ResourceUtils2.getString(R.string.coins), textViews[total], 0);
            total++;
        } else if (notEmptyTimeCard) {
            iconViews[0].setImageResource(R.drawable.icon_free_card_charge);
            setCoinText(item.freeCardStr, textViews[total], 0);
            total++;
        }

        // The gift icon loads from extIcon, with bundle_gift_small_icon passed as its default
        // drawable.
        if (notEmptyExt) {
            setCoinText(item.extStr, textViews[total], total);
            DrawablePulloverFactory
                    .createDrawablePullover()
                    .pullForImageView(item.extIcon, R.drawable.bundle_gift_small_icon, iconViews[total]);
            total++;
        }

        // 有金币时，免费卡排在赠品之后
        if (notEmptyTimeCard && notEmptyCoin) {
            iconViews[total].setImageResource(R.drawable.icon_free_card_charge);
            setCoinText(item.freeCardStr, textViews[total], total);
            total++;
        }

        // Example: sumCoin 100, no gift, with a free card and a coupon, gives coins in slot 0, the
        // free card in slot 1, the coupon in slot 2, and slot 3 hidden.
        if (notEmptyDiscount) {
            setCoinText(item.couponRemark + " " + ResourceUtils2.getString(R.string.free_coins), textViews[total], total);
            DrawablePulloverFactory
                    .createDrawablePullover()
                    .pullForImageView(item.couponExtIcon, R.drawable.bundle_gift_small_icon, iconViews[total]);
            total++;
        }

        // Every slot from total onward is hidden, so a recycled tile shows no rows from an earlier
        // item.
        for (int index = 0; index < iconViews.length; index++) {
            iconViews[index].setVisibility(index < total ? View.VISIBLE : View.GONE);
            textViews[index].setVisibility(index < total ? View.VISIBLE : View.GONE);
        }
    }
}
