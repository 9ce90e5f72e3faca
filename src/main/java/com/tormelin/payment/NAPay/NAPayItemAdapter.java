/*
 * Binds charge items into grid cells, using one cell layout for every position, and reports clicks
 * to a single listener set by the screen. Each cell shows the item's selection, two texts and an
 * optional corner image, and stores the item in its tag so the click listener can read which item
 * was tapped.
 */
package com.tormelin.payment.NAPay;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.DensityUrl;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.netprotocol.data.ChargeItem_3703;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import uiutil.ActivityUtils;
import drawable.DrawableUtils;
import utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class NAPayItemAdapter extends RecyclerView.Adapter<NAPayItemAdapter.BaseItemViewHolder> {
    /**
     * setItems replaces this with the caller's list rather than a copy, so changes the model makes
     * to those item objects show up on the next redraw.
     */
    public List<ChargeItem_3703> items = new ArrayList<>();

    public View.OnClickListener itemClickListener;

    /**
     * Attached to every holder once in onCreateViewHolder; it reads itemClickListener on each
     * click, so a listener set later still takes effect, and with none set only the analytics call
     * runs.
     */
    public View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public static class BaseItemViewHolder extends RecyclerView.ViewHolder {

        public BaseItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing here; ChargeItemViewHolder overrides it.
         */
        public void bind(ChargeItem_3703 entity) {
        }

        public void setClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        /**
         * The viewType argument is ignored.
         */
        public BaseItemViewHolder(View itemView, int viewType) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemViewHolder holder, int position) {
        ChargeItem_3703 chargeItem_3703 = items.get(position);
        holder.bind(chargeItem_3703);
    }

    @NonNull
    @Override
    public BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout parameters in local_pay_item are not
        // resolved against the RecyclerView.
        View itemView = View.inflate(parent.getContext(), R.layout.local_pay_item, null);

        // Every view type yields a ChargeItemViewHolder; getItemViewType always returns 0 anyway.
        BaseItemViewHolder result = new ChargeItemViewHolder(itemView);

        result.setClickListener(internalClickListener);

        return result;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setItems(List<ChargeItem_3703> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public static class ChargeItemViewHolder extends BaseItemViewHolder {
        public TextView titleView;
        public TextView priceView;
        public ImageView cornerView;

        public ChargeItemViewHolder(View itemView) {
            super(itemView, 0);
            // Both drawables use 6 dp corners and 1 dp strokes; the selector shows the second one
            // while itemView is selected, which bind sets from isDfault.
            Context context = itemView.getContext();
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            cornerView = itemView.findViewById(R.id.iv_corner);

            // Normal and selected backgrounds of the item.
            ViewCompat.setBackground(itemView, DrawableUtils.createSelector(
                    DrawableUtils.createRoundDrawable(context, Color.WHITE, Color.parseColor("#e5e5e5"), DimenUtils.dpToPx(1.0f), ActivityUtils.dip2px(ApplicationInit.baseContext, 6.0f)),
                    DrawableUtils.createRoundDrawable(context, Color.parseColor("#eaf4ff"), Color.parseColor("#3399ff"), ActivityUtils.dip2px(ApplicationInit.baseContext, 1.0f), ActivityUtils.dip2px(ApplicationInit.baseContext, 6.0f))
            ));
        }

        @Override
        public void bind(ChargeItem_3703 entity) {
            // Selection comes from the item's isDfault flag, which PayModelImpl.setDefaultItem
            // sets on a single item and clears on the rest. titleView gets the item's detail and
            // priceView its title.
            itemView.setSelected(entity.isDfault);
            titleView.setText(entity.detail);
            priceView.setText(entity.title);
            // A non-empty firstChargeMultiple shows the corner image, loaded from
            // DensityUrl.append of that value with R.drawable.local_pay_plus also passed;
            // otherwise the corner is hidden, which also clears a recycled holder's earlier state.
            if (!TextUtils.isEmpty(entity.firstChargeMultiple)) {
                cornerView.setVisibility(View.VISIBLE);
                DrawablePulloverFactory.createDrawablePullover().pullForImageView(DensityUrl.append(entity.firstChargeMultiple), R.drawable.local_pay_plus, cornerView);
            } else {
                cornerView.setVisibility(View.GONE);
            }
            // NAPayActivity's item click listener casts this tag back to the item.
            itemView.setTag(entity);
        }
    }

}
