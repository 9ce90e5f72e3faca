/*
 * The holder is bound with any BookStoreItem, but only a BookGalneNixItem carries a vipVo. Both
 * bindData and the click handler test for that type and treat anything else, or a null vipVo, as
 * empty: blank text and a tap that does nothing. The click reads getData when it happens, so it
 * follows the latest binding.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.data.UserBookGalneNixVo;

import z4.ActionRouter;

/**
 * The VIP card row of a store page (a BookGalneNixItem): its title and text; tapped, it opens the
 * card's link (the VIP page).
 */
public class BookGalneNixViewHolder extends BookStoreChannelAdapter.ViewHolder<BookStoreItem> {
    public final TextView title;
    public final TextView text;

    public BookGalneNixViewHolder(Context context) {
        // Inflated with a null parent, so the layout's root layout params aren't applied here.
        super(LayoutInflater.from(context).inflate(R.layout.layout_book_store_vip, null, false), 0);
        title = findViewById(R.id.store_vip_title);
        text = findViewById(R.id.store_vip_text);
        itemView.setOnClickListener(v -> {
            UserBookGalneNixVo vip = getData() instanceof BookGalneNixItem ? ((BookGalneNixItem) getData()).vipVo : null;
            if (vip != null) {
                ActionRouter.execute(v, vip.href, null);
            }
        });
    }

    @Override
    public void bindData(BookStoreItem data, int position) {
        UserBookGalneNixVo vip = data instanceof BookGalneNixItem ? ((BookGalneNixItem) data).vipVo : null;
        title.setText(vip == null ? "" : vip.title);
        text.setText(vip == null ? "" : vip.text);
    }
}
