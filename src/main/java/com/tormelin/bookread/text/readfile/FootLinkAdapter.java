/*
 * Lists foot links as plain underlined text rows built in code, with no layout file.
 * createAbsViewHolder makes each row's TextView. The base adapter's bind fills the title and tags
 * the row with its link. onBindViewHolder then sets the one shared click listener, which finds the
 * link through that tag.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.netprotocol.data.Response_20002_FootLink;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * The links at the foot of the recharge tab: each row is its title, underlined; a tapped row
 * carries its link under R.id.style_click_wrap_data for the click listener.
 */
public class FootLinkAdapter extends AbsRecycleViewAdapter<Response_20002_FootLink, FootLinkAdapter.LinkHolder> {
    /**
     * Every row shares this listener. Set it before rows bind, because rows already bound keep the
     * listener they got until they are bound again.
     */
    private View.OnClickListener itemClickListener;

    /** @param style kept from its callers; every row looks the same */
    public FootLinkAdapter(Context context, int style) {
        super(context);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public LinkHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Ors in the underline flag, so the paint's other flags stay as they were.
        text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return new LinkHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after super, so every bind hands the row the listener held at that moment.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    public class LinkHolder extends AbsRecycleViewHolder<Response_20002_FootLink> {
        LinkHolder(@NonNull TextView itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Response_20002_FootLink item, int index) {
            ((TextView) itemView).setText(item.title);
            // The click listener reads the link back from this tag, so the row's view must keep
            // it.
            itemView.setTag(R.id.style_click_wrap_data, item);
        }
    }
}
