/*
 * The closing row of a store page: a centred line of text, padded 16 dp above and below, whose
 * colour and words both come from resources.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.tormelin.R;

import utils.DimenUtils;

/**
 * The end of a store page: says that no more books follow.
 */
public class BookStoreFootViewHolder extends BookStoreChannelAdapter.ViewHolder<BookStoreItem> {
    public BookStoreFootViewHolder(Context context) {
        super(new TextView(context), 0);
        TextView text = (TextView) itemView;
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, DimenUtils.dpToPx(16), 0, DimenUtils.dpToPx(16));
        text.setTextColor(context.getResources().getColor(R.color.s8_store_text_light));
        text.setText(R.string.s8_store_page_end);
    }

    /**
     * Binds nothing, since the text is set once in the constructor and is the same for each item.
     */
    @Override
    public void bindData(BookStoreItem data, int position) {
    }
}
