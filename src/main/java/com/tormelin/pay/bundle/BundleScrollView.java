/*
 * Horizontal list view that shows each bundle purchase as a single text line followed by a tinted
 * right-arrow image. bindItemView reuses a BundleItemViewHolder cached in the item view's tag, so
 * field lookups happen once per view. bindItem fills localizedTitle with the price found by
 * itemId, falls back to the plain title, and then appends the arrow through
 * ShapeUtils.buildImageSpanText.
 */
package com.tormelin.pay.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dimen.DimenUtils;

import textutil.StringUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.BuyBonusLocalizedVo;
import com.tormelin.netprotocol.data.BuyBonusVo;
import com.tormelin.zone.adapter.creator.widget.LinearScrollView;

import ui.ActivityUtils;

import uiutil.ResourceUtils2;
import text.TextFormatter;

public class BundleScrollView extends LinearScrollView<BuyBonusVo> {

    public BundleScrollView(Context context) {
        this(context, null);
    }

    public BundleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.bundle_scroll_view_item_layout;
    }

    @Override
    public void bindItemView(BuyBonusVo buyBonusVO, View itemView) {
        BundleItemViewHolder bundleItemViewHolder;
        // The holder is stored under the tag key R.id.style_click_wrap_data. Any other object
        // under that key is not reused; a new holder is created and replaces it.
        if (itemView.getTag(R.id.style_click_wrap_data) instanceof BundleItemViewHolder) {
            bundleItemViewHolder = (BundleItemViewHolder) itemView.getTag(R.id.style_click_wrap_data);
        } else {
            bundleItemViewHolder = new BundleItemViewHolder(itemView);
            itemView.setTag(R.id.style_click_wrap_data, bundleItemViewHolder);
        }
        bundleItemViewHolder.bindItem(buyBonusVO);
    }

    public static class BundleItemViewHolder {

        public TextView textView;

        public BundleItemViewHolder(View itemView) {
            textView = itemView.findViewById(R.id.text_tv);
        }

        public void bindItem(BuyBonusVo buyBonusVO) {
            String title = null;
            BuyBonusLocalizedVo localized = buyBonusVO.localized;
            // Unlike the record adapter, this uses localizedTitle and falls back to
            // buyBonusVO.title instead of cardName.
            if(localized != null) {
                String price = LocalPriceHelper.INSTANCE.getPriceString(localized.itemId);
                if(!TextUtils.isEmpty(price)) {
                    title = TextFormatter.format(localized.localizedTitle, price);
                }
            }

            // When no localized title is built, buyBonusVO.title must be non-null, because its
            // length is read below to build the span.
            if(StringUtils.isEmpty(title)) {
                title = buyBonusVO.title;
            }
            Drawable arrow = ResourceUtils2.getTintedDrawable(Color.parseColor("#adffffff"), R.drawable.right_more);
            // The arrow is 4dp wide and 7dp tall. The width is converted with DimenUtils and the
            // height with ActivityUtils using the application context.
            arrow.setBounds(0, 0, DimenUtils.dpToPx(4.0F), ActivityUtils.dipToPx(ApplicationInit.appContext, 7.0F));
            // The title's full length is passed along with the arrow, and the three boolean
            // arguments are fixed as false, true and false.
            CharSequence charSequence = ShapeUtils.buildImageSpanText(title,
                    title.length(),
                    arrow,
                    false, true, false);
            textView.setText(charSequence);
        }
    }
}
