/*
 * Shows batch unlock offers as centred text rows made in code. Each holder tags its own row view
 * with itself when it is created. The base adapter's bind sets the title and the dimming.
 * onBindViewHolder then attaches a click handler that picks between the two listeners when the tap
 * happens.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import tracking.ItemClickListener;

/**
 * The batch unlock offers (several chapters at once) of the pay panel: each row is the offer's
 * title, dimmed when it cannot be bought now, and carries its holder under
 * R.id.style_view_holder. A tap goes to the click listener the panel set, or else to the item
 * listener with the offer.
 */
public class MulityWMLInfoAdapter extends AbsRecycleViewAdapter<MulityWMLInfo, MulityWMLInfoAdapter.MulityViewHolder> {
    /**
     * This is the alpha of a row whose offer reports isEnable as false; enabled rows are fully
     * opaque. Dimmed rows still take taps.
     */
    static final float DISABLED_ALPHA = 0.4f;

    private final ItemClickListener<MulityWMLInfo> itemListener;
    private View.OnClickListener itemClickListener;

    public MulityWMLInfoAdapter(Context context, ItemClickListener<MulityWMLInfo> itemListener) {
        super(context);
        this.itemListener = itemListener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public MulityViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Turns ten density-independent pixels into pixels and rounds them; at density 2.0 this is
        // 20 px on each side.
        int padding = Math.round(10 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MulityViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull MulityViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The listeners are read when the tap happens, not at bind, so a click listener set later
        // still wins. When neither listener is set, the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            } else if (itemListener != null) {
                // Hands the item listener the tapped view together with the holder's data.
                itemListener.onItemClicked(v, holder.getData());
            }
        });
    }

    public class MulityViewHolder extends AbsRecycleViewHolder<MulityWMLInfo> {
        MulityViewHolder(@NonNull TextView itemView) {
            super(itemView);
            // The tag is set once here, so it stays with the view through rebinds. A listener
            // given through setItemClickListener can reach the holder through it.
            itemView.setTag(R.id.style_view_holder, this);
        }

        @Override
        public void bindData(MulityWMLInfo item, int index) {
            ((TextView) itemView).setText(item.title);
            itemView.setAlpha(item.isEnable() ? 1f : DISABLED_ALPHA);
        }
    }
}
