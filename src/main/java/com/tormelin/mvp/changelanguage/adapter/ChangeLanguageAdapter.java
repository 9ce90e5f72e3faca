/*
 * Supplies the rows for a language picker list, each row showing one LangInfo's name. The name
 * view gets a two-state background: a flat rounded grey shape normally, and a pink left-to-right
 * gradient shape when selected. Each holder keeps a reference to its adapter so binding can ask
 * whether the bound item is the current choice.
 */
package com.tormelin.mvp.changelanguage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import dimen.DimenUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import drawable.DrawableUtils;

import activity.ActivityUtils;

public class ChangeLanguageAdapter extends AbsRecycleViewAdapter<ProtocolData.LangInfo, ChangeLanguageAdapter.LangInfoViewHolder> {

    public ChangeLanguageAdapter(Context context) {
        super(context);
    }

    /**
     * The type argument is ignored, so this behaves exactly like the one-argument constructor.
     */
    public ChangeLanguageAdapter(Context context, int type) {
        super(context);
    }

    @NonNull
    @Override
    public LangInfoViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LangInfoViewHolder(inflateView(R.layout.list_item_change_language_info, parent), this);
    }

    public static class LangInfoViewHolder extends AbsRecycleViewHolder<ProtocolData.LangInfo> {
        public TextView nameView;

        public ChangeLanguageAdapter adapter;

        public View itemView;

        public LangInfoViewHolder(@NonNull View itemView, ChangeLanguageAdapter adapter) {
            super(itemView, 0);
            this.nameView = itemView.findViewById(R.id.name);
            this.adapter = adapter;
            this.itemView = itemView;
            // The selector goes on nameView, not on the whole row, so the selected state must be
            // set on nameView for the pink shape to show.
            Drawable drawable = DrawableUtils.getSelectorDrawable(
                    DrawableUtils.getRoundRectDrawable(itemView.getContext(), Color.parseColor("#f5f5f5"), 0, 0, DimenUtils.dp2px(8.0f)),//正常背景色
                    DrawableUtils.getGradientDrawable(itemView.getContext(), new int[]{Color.parseColor("#fff6f7"), Color.parseColor("#fee3ef")}, GradientDrawable.Orientation.LEFT_RIGHT, Color.parseColor("#f94692"), ActivityUtils.dipToPx(ApplicationInit.context, 2.5f), ActivityUtils.dipToPx(ApplicationInit.context, 8.0f)));
            ViewCompat.setBackground(nameView, drawable);
        }

        @Override
        public void bindData(ProtocolData.LangInfo data, int position) {
            // The item is tagged on the row even when it is null, so later reads of this tag see
            // the current item rather than a recycled one.
            itemView.setTag(R.id.style_click_wrap_data, data);
            // For a null item the text and selected state are left as a previous bind set them.
            if (data != null) {
                nameView.setText(data.langName);
                // Selection comes from the adapter each time a row is bound, so only the row of
                // the chosen item shows the selected background.
                nameView.setSelected(adapter.isSelected(data));
            }
        }
    }
}
