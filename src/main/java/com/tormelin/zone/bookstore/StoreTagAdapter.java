/*
 * Turns each TagInfo into a rounded text chip in a left-aligned flowing RecyclerView. The chip's
 * text and background colors are picked by the tag's type. setupRecyclerView installs the flow
 * layout manager, a 7dp gap decoration and this adapter on the given list. The two color arrays
 * are used as parallel tables read at one shared clamped index, and setColors replaces them
 * together.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;

import utils.DimenUtils;
import ui.DrawableUtils;
import ui.FlowLayoutFactory;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.netprotocol.data.TagInfo;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

public class StoreTagAdapter extends AbsRecycleViewAdapter<TagInfo, StoreTagAdapter.TagViewHolder> {
    /**
     * Entry i here pairs with entry i of defaultBackgroundColors; both are read at the clamped
     * tagType.
     */
    public static int[] defaultTextColors = new int[]{
            Color.parseColor("#505050"),
            Color.parseColor("#c57c1f"),
            Color.parseColor("#ff8f3a")
    };
    public static int[] defaultBackgroundColors = new int[]{
            Color.parseColor("#F6F6F6"),
            Color.parseColor("#FFF8EF"),
            Color.parseColor("#fff8f1")
    };

    /**
     * Both fields start out referring to the shared static default arrays.
     */
    public int[] textColors = defaultTextColors;
    public int[] backgroundColors = defaultBackgroundColors;

    public StoreTagAdapter(Context context) {
        super(context);
    }

    public void setupRecyclerView(RecyclerView guessLikeRecyclerView){
        FlowLayoutManager flowLayoutManager = FlowLayoutFactory.create(1, Alignment.LEFT);
        flowLayoutManager.setAutoMeasureEnabled(true);
        guessLikeRecyclerView.setLayoutManager(flowLayoutManager);
        guessLikeRecyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtils.dpToPx(7F), 0));
        guessLikeRecyclerView.setAdapter(this);
    }

    /**
     * Called for every newly created holder just before it is returned; it does nothing here, and
     * a subclass can override it to adjust each holder.
     */
    public void onViewHolderCreated(TagViewHolder viewHolder){
    }

    @NonNull
    @Override
    public TagViewHolder createAbsViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // The layout is inflated with a null parent, so the root element's layout_ attributes from
        // the XML are not applied to the item.
        View view= LayoutInflater.from(context)
                .inflate(R.layout.layout_book_store_a1_book_tag, null, false);
        TagViewHolder viewHolder = new TagViewHolder(view, this);
        onViewHolderCreated(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder viewHolder, TagInfo data, int position, int type) {
        super.onBindViewHolder(viewHolder, data, position, type);
        // The tag type is clamped into the color range. With three colors, type 5 uses index 2 and
        // type -1 uses index 0. backgroundColors is read at the same index, so it needs at least
        // as many entries as textColors.
        int contentType = MathUtils.clamp(data.tagType, 0, textColors.length - 1);
        viewHolder.nameText.setTextColor(textColors[contentType]);
        // A new rounded background with a 13dp radius is built on every bind.
        final GradientDrawable shape = DrawableUtils.createRoundRect(context, backgroundColors[contentType], 0, 0, DimenUtils.dpToPx(13F));
        viewHolder.itemView.setBackground(shape);
    }

    public void setColors(int[] textColors, int[] backgroundColors){
        // Replaces the colors only when both arrays are non-null and non-empty; otherwise the
        // current colors stay. The two lengths are not compared.
        if(textColors != null && textColors.length >= 1 && backgroundColors != null && backgroundColors.length >= 1){
            this.textColors = textColors;
            this.backgroundColors = backgroundColors;
        }
    }

    public static class TagViewHolder extends AbsRecycleViewHolder<TagInfo> {
        public ImageView icon;
        public TextView nameText;
        public StoreTagAdapter adapter;
        public TagViewHolder(View itemView, StoreTagAdapter tagAdapter) {
            super(itemView, 0);
            this.adapter = tagAdapter;
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name);
            itemView.getContext();
            // The night-mode style is chosen once, when the holder is created: 0 in day mode and 1
            // otherwise. A holder reused after the setting changes keeps its earlier style.
            BackgroundUtils.applyNightMode(itemView, SettingManager.getInstance().isDayMode()? 0: 1);
        }

        @Override
        public void bindData(TagInfo data, int position) {
            // The icon is hidden on every bind, so these chips show only the tag name.
            icon.setVisibility(View.GONE);
            nameText.setText(data.tagName);
        }
    }
}
