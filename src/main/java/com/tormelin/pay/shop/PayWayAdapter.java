/*
 * Lists third-party payment methods as icon tiles, each with an optional corner tag. Each holder
 * keeps a reference to its adapter. Through it, bindData reads the selection state, and expose
 * reaches the shared exposure callback at the moment it fires. The corner tag's background is
 * built once per holder, so binding only toggles its visibility and text.
 */
package com.tormelin.pay.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import display.DimenUtils;

import strings.StringUtils;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ViewHolderCallback;

import shape.DrawableUtils;

import app.tracking.Exposable;

public class PayWayAdapter extends AbsRecycleViewAdapter<ThirdPayInfo, PayWayAdapter.PayTabViewHolder> {
    /**
     * Stored from the constructor; the two-argument constructor sets it to false.
     */
    public boolean singleSelect;
    public ViewHolderCallback<PayTabViewHolder> exposeCallback;

    public PayWayAdapter(Context context, boolean singleSelect, ViewHolderCallback<PayTabViewHolder> exposeCallback) {
        super(context);
        this.singleSelect = singleSelect;
        this.exposeCallback = exposeCallback;
    }

    public PayWayAdapter(Context context, ViewHolderCallback<PayTabViewHolder> exposeCallback) {
        this(context, false, exposeCallback);
    }

    @NonNull
    @Override
    public PayTabViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View view = inflateView(R.layout.list_item_pay_way);
        return new PayTabViewHolder(view, this);
    }

    public static class PayTabViewHolder extends AbsRecycleViewHolder<ThirdPayInfo> implements Exposable {
        public ImageView icon;
        public TextView cornerText;
        public PayWayAdapter adapter;

        public PayTabViewHolder(View view, PayWayAdapter adapter) {
            super(view, 0);
            this.adapter = adapter;

            Context context = view.getContext();
            icon = view.findViewById(R.id.icon);
            cornerText = view.findViewById(R.id.corner);
            // A solid shape whose corner radii mix 0 and 7dp, so only some of its corners are
            // rounded.
            GradientDrawable tipBackground = DrawableUtils.createRounded(context,
                    Color.parseColor("#ff2e43"),
                    0, 0,
                    DrawableUtils.cornerRadii(0, 0, DimenUtils.dp(7), DimenUtils.dp(7), 0, 0, DimenUtils.dp(7), DimenUtils.dp(7)));

            ViewCompat.setBackground(cornerText, tipBackground);
        }

        @Override
        public void expose() {
            // Only forwards to the adapter's callback; nothing is sent when either the adapter or
            // its callback is null.
            if (adapter != null) {
                ViewHolderCallback<PayTabViewHolder> exposeCallback = adapter.exposeCallback;
                if (exposeCallback != null) {
                    exposeCallback.onExpose(this);
                }
            }
        }

        @Override
        public void bindData(ThirdPayInfo data, int position) {
            // Selection is shown on the icon itself, and the adapter decides which ThirdPayInfo
            // counts as selected.
            icon.setSelected(adapter.isSelected(data));
            DrawablePulloverFactory.createDrawablePullover().pullForImageView(data.imgUrl, icon);

            // A tip that StringUtils.isEmpty reports as empty hides the tag with GONE, so it takes
            // no space. The text is set only when the tag is shown, so a hidden tag may keep an
            // earlier item's text.
            boolean hasTip = !StringUtils.isEmpty(data.tip);
            cornerText.setVisibility(hasTip ? View.VISIBLE : View.GONE);
            if (hasTip) {
                cornerText.setText(data.tip);
            }
        }
    }
}
