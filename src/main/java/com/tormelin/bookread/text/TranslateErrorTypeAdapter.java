/*
 * Lists error types as text rows whose selected state follows the adapter's selection. Each holder
 * keeps the adapter so that bindData can ask it about the item. Each holder also picks its day or
 * night colours once, when it is created.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import drawable.DrawableHelper;

public class TranslateErrorTypeAdapter extends AbsRecycleViewAdapter<ProtocolData.ErrorType, TranslateErrorTypeAdapter.TranslateErrorTypeHolder> {


    public TranslateErrorTypeAdapter(Context context, int position) {
        super(context);
    }

    public TranslateErrorTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TranslateErrorTypeAdapter.TranslateErrorTypeHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same row layout and a holder tied to this adapter.
        return new TranslateErrorTypeAdapter.TranslateErrorTypeHolder(this, inflateView(R.layout.list_item_translate_error));
    }

    public static class TranslateErrorTypeHolder extends AbsRecycleViewHolder<ProtocolData.ErrorType> {
        public TextView textView;
        public AbsRecycleViewAdapter adapter;

        public TranslateErrorTypeHolder(AbsRecycleViewAdapter adapter, View itemView) {
            super(itemView, 0);
            this.adapter = adapter;
            this.textView = itemView.findViewById(R.id.text);

            // Both selectors are built, but only the one for the current mode is applied; -1 as a
            // colour int is opaque white.
            Context context = itemView.getContext();
            Drawable lightPressed = DrawableHelper.createSelector(DrawableHelper.createShape(context, -1, 0, 0, 0), DrawableHelper.createShape(context, Color.parseColor("#eceef0"), 0, 0, 0));
            Drawable blackPressed = DrawableHelper.createSelector(DrawableHelper.createShape(context, Color.parseColor("#1a1a1a"), 0, 0, 0), DrawableHelper.createShape(context, Color.parseColor("#333333"), 0, 0, 0));

            Drawable pressedDrawable = SettingManager.getInstance().isDayMode() ? lightPressed : blackPressed;

            ViewCompat.setBackground(textView, pressedDrawable);

            // The mode is read only here, so rows created before a day/night switch keep their old
            // colours when rebound.
            textView.setTextColor(SettingManager.getInstance().isDayMode() ? Color.parseColor("#333333") : Color.parseColor("#999999"));

        }

        @Override
        public void bindData(ProtocolData.ErrorType item, int position) {
            textView.setText(item.errorTypeName);

            // Set on every bind so that a recycled holder does not keep the selection of the item
            // it showed before.
            textView.setSelected(adapter.isSelected(item));
        }

    }
}
