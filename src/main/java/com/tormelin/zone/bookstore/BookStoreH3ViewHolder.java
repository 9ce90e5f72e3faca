/*
 * Shows an H3 module as a title over a sideways list of book cells, each cell as wide as the
 * s8_h3_book_width dimension. Binding hands the item's title and books to the title view and to
 * StyleH3Adapter. The holder itself is the adapter's click listener, so a tapped cell reaches
 * onClick, which reads the book kept on the cell's style_click_wrap_data tag and runs that book's
 * startReadingHref through ActionRouter.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import z4.ActionRouter;

/**
 * The H3 store module: a title over a row of books side by side (StyleH3Adapter); a tapped book
 * opens its link.
 */
public class BookStoreH3ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookStoreItem> implements View.OnClickListener {
    private final TextView title;
    private final StyleH3Adapter adapter;

    public BookStoreH3ViewHolder(Context context) {
        // Inflated with no parent, so the view starts without layout params, and the next line
        // gives it full width and a height that fits its content.
        super(LayoutInflater.from(context).inflate(R.layout.layout_book_store_h3, null));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title = itemView.findViewById(R.id.title);
        RecyclerView list = itemView.findViewById(R.id.book_list);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Every cell uses the layout_book_store_h3_book_task layout and a pixel width read once
        // here from resources.
        adapter = new StyleH3Adapter(context, R.layout.layout_book_store_h3_book_task,
                context.getResources().getDimensionPixelSize(R.dimen.s8_h3_book_width), this);
        list.setAdapter(adapter);
    }

    @Override
    public void bindData(BookStoreItem item, int index) {
        // A null item clears the title and hands null as the book list instead of failing.
        title.setText(item == null ? "" : item.title);
        adapter.setDataArray(item == null ? null : item.books);
    }

    @Override
    public void onClick(View v) {
        // Only a view carrying a BookInfoViewDto under this tag opens anything; any other tap is
        // ignored.
        Object book = v.getTag(R.id.style_click_wrap_data);
        if (book instanceof ProtocolData.BookInfoViewDto) {
            ActionRouter.execute(v, ((ProtocolData.BookInfoViewDto) book).startReadingHref, null);
        }
    }

    /** Books side by side, each itemWidth pixels wide: its cover and its name. */
    public static class StyleH3Adapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, StyleH3Adapter.BookHolder> {
        @LayoutRes
        private final int layoutId;
        private final int itemWidth;

        public StyleH3Adapter(Context context, @LayoutRes int layoutId, int itemWidth, View.OnClickListener listener) {
            super(context);
            this.layoutId = layoutId;
            this.itemWidth = itemWidth;
            // With a null listener, no item click listener is set at all.
            if (listener != null) {
                setItemClickListener(listener);
            }
        }

        @NonNull
        @Override
        public BookHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflateView(layoutId, parent);
            // Replaces the width the layout gives with itemWidth, so each cell is exactly that
            // many pixels wide.
            view.getLayoutParams().width = itemWidth;
            return new BookHolder(view);
        }

        public static class BookHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {
            public BookHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto book, int index) {
                ((TextView) itemView.findViewById(R.id.book_name)).setText(book.title);
                // Loads the cover from book.img into the book_cover view, passing the
                // s8_book_cover drawable as the default.
                DrawablePulloverFactory.createDrawablePullover().pullForImageView(book.img,
                        R.drawable.s8_book_cover, (ImageView) itemView.findViewById(R.id.book_cover));
            }
        }
    }
}
