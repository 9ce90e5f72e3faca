/*
 * Lays tags out in a left-aligned flowing RecyclerView, each showing its name. Every item except
 * the first also shows its icon view. setupRecyclerView installs a FlowLayoutManager and this
 * adapter but adds no gap decoration, unlike the colored tag adapter. Items use the
 * layout_book_store_book_tag_combine layout.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.FlowLayoutFactory;

import com.tormelin.R;
import com.tormelin.netprotocol.data.TagInfo;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

public class StoreTagCombineAdapter extends AbsRecycleViewAdapter<TagInfo, StoreTagCombineAdapter.TagViewHolder> {

    public StoreTagCombineAdapter(Context context) {
        super(context);
    }

    public void setupRecyclerView(RecyclerView guessLikeRecyclerView){
        FlowLayoutManager flowLayoutManager = FlowLayoutFactory.create(1, Alignment.LEFT);
        flowLayoutManager.setAutoMeasureEnabled(true);
        guessLikeRecyclerView.setLayoutManager(flowLayoutManager);
        guessLikeRecyclerView.setAdapter(this);
    }

    @NonNull
    @Override
    public TagViewHolder createAbsViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Inflated with a null parent, so the root element's layout_ attributes are not applied.
        View view= LayoutInflater.from(context)
                .inflate(R.layout.layout_book_store_book_tag_combine, null, false);
        return new TagViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(TagViewHolder viewHolder, TagInfo data, int position, int type) {
        super.onBindViewHolder(viewHolder, data, position, type);
        // Icon visibility is reset on every bind, so a recycled holder cannot carry over a stale
        // state: position 0 is GONE, and positions 1, 2 and so on are VISIBLE.
        viewHolder.icon.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    public StoreTagCombineAdapter(Context context, int type) {
        super(context);
    }

    public static class TagViewHolder extends AbsRecycleViewHolder<TagInfo> {
        public View icon;
        public TextView nameText;
        public StoreTagCombineAdapter adapter;
        public TagViewHolder(View itemView, StoreTagCombineAdapter tagAdapter) {
            super(itemView, 0);
            this.adapter = tagAdapter;
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name);
        }

        @Override
        public void bindData(TagInfo data, int position) {
            // Only the text is set here; the icon depends on position and is handled in
            // onBindViewHolder.
            nameText.setText(data.tagName);
        }
    }
}
