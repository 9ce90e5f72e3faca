/*
 * Shows the tabs of a pay panel's recharge part as text rows, marking the one whose type equals
 * selectedType as selected and bold. Each bound row gets the shared click listener and carries its
 * tab item as a tag, so the listener can tell which tab was tapped. setSelectedType stores the new
 * type and asks the action listener to redraw; it does not rebind rows itself, so rows show the
 * new selection when they are bound again.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.netprotocol.data.Response_20002_Tab;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * The tabs of the recharge part of a short-balance pay panel: each is its title, the tab of the
 * selected type is selected (and bold); a tapped tab carries itself under
 * R.id.style_click_wrap_data for the click listener. A change of selection asks the page to draw
 * the panel again.
 */
public class PayTabAdapter extends AbsRecycleViewAdapter<Response_20002_Tab, PayTabAdapter.TabHolder> {
    private View.OnClickListener itemClickListener;
    private PayAmountNotEnoughHolder.PayActionListener actionListener;
    /**
     * 0 until set, so a tab of type 0 starts selected.
     */
    private int selectedType;

    public PayTabAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setActionListener(PayAmountNotEnoughHolder.PayActionListener listener) {
        this.actionListener = listener;
    }

    public void setSelectedType(int type) {
        // A repeated type returns here, so it causes no redraw.
        if (selectedType == type) {
            return;
        }
        selectedType = type;
        if (actionListener != null) {
            actionListener.requestRedraw();
        }
    }

    @NonNull
    @Override
    public TabHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 12dp in pixels by the screen density, e.g. 36 px at density 3; the vertical padding is
        // half of that.
        int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TabHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set on each bind, since a recycled row may have served another tab.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * Not static, so bindData can read the adapter's selectedType.
     */
    public class TabHolder extends AbsRecycleViewHolder<Response_20002_Tab> {
        TabHolder(@NonNull TextView itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Response_20002_Tab item, int index) {
            TextView text = (TextView) itemView;
            boolean selected = item.type == selectedType;
            text.setText(item.title);
            text.setSelected(selected);
            text.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            // The click listener reads the tapped tab from this tag.
            itemView.setTag(R.id.style_click_wrap_data, item);
        }
    }
}
