/*
 * Recycler adapter that shows bundle purchase records, with a title and an expiry time per row.
 * Each holder builds its title from a localized name template filled with a locally looked-up
 * price. It falls back to cardName when there is no localized data, the price lookup returns
 * empty, or the formatted title is empty.
 */
package com.tormelin.pay.bundle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import textutil.StringUtils;

import com.tormelin.R;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.BuyBonusLocalizedVo;
import com.tormelin.netprotocol.data.BuyBonusVo;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import text.TextFormatter;

public class BundleRecordAdapter extends AbsRecycleViewAdapter<BuyBonusVo, BundleRecordAdapter.RecordViewHolder> {


    public BundleRecordAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecordViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.bundle_record_item_layout, parent);
        return new RecordViewHolder(view);
    }

    /**
     * The flag argument is not used; this constructor behaves like the single-argument one.
     */
    public BundleRecordAdapter(Context context, int flag) {
        super(context);
    }

    public static class RecordViewHolder extends AbsRecycleViewHolder<BuyBonusVo> {

        public TextView titleView;
        public TextView subTitleView;

        public RecordViewHolder(View itemView) {
            // The view ids must exist in bundle_record_item_layout, since both TextViews are
            // looked up once here and reused on every bind.
            super(itemView, 0);
            titleView = itemView.findViewById(R.id.title);
            subTitleView = itemView.findViewById(R.id.sub_title);
        }

        @Override
        public void bindData(BuyBonusVo buyBonusRecordVO, int position) {
            String title = null;
            BuyBonusLocalizedVo localized = buyBonusRecordVO.localized;
            if(localized != null) {
                // The price is looked up by the localized itemId; an empty result skips formatting
                // so the fallback below applies.
                String price = LocalPriceHelper.INSTANCE.getPriceString(localized.itemId);
                if(!TextUtils.isEmpty(price)) {
                    title = TextFormatter.format(localized.localizedName, price);
                }
            }

            // This fallback also covers the case where formatting produced an empty string, not
            // only the case of missing localized data.
            if (StringUtils.isEmpty(title)) {
                title = buyBonusRecordVO.cardName;
            }
            titleView.setText(title);
            // expireTime is shown as received, with no formatting.
            subTitleView.setText(buyBonusRecordVO.expireTime);
        }
    }

}
