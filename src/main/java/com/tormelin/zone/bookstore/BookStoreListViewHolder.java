package com.tormelin.zone.bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.ProtocolData;

/**
 * A store row of books one under another under their heading: each book's cover, name, author and
 * introduction; a tapped book opens its page through the row's click handler. Rows of the styles
 * that no layout of their own describes are shown so.
 */
public class BookStoreListViewHolder extends BookStoreChannelAdapter.ViewHolder<BookStoreItem> {
    public final BookStoreHeaderHolder headerHolder;
    public final LinearLayout books;

    public BookStoreListViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_book_store_list, null, false), 0);
        headerHolder = new BookStoreHeaderHolder((AsyncViewStub) findViewById(R.id.header), null);
        books = findViewById(R.id.store_list_books);
    }

    @Override
    public void bindData(BookStoreItem data, int position) {
        headerHolder.setData(data.bookListView);
        books.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ProtocolData.BookInfoViewDto book : data.getBooks()) {
            View row = inflater.inflate(R.layout.layout_book_store_list_book, books, false);
            ((StoreBookCoverView) row.findViewById(R.id.store_book_cover)).bindBookInfo(book);
            ((TextView) row.findViewById(R.id.store_book_title)).setText(book.title);
            TextView author = row.findViewById(R.id.store_book_author);
            author.setText(book.author);
            author.setVisibility(TextUtils.isEmpty(book.author) ? View.GONE : View.VISIBLE);
            ((TextView) row.findViewById(R.id.store_book_intro)).setText(book.introduce);
            row.setTag(R.id.style_click_wrap_data, book);
            row.setOnClickListener(getBookClickHandler());
            books.addView(row);
        }
    }

    @Override
    public void expose() {
        headerHolder.expose();
    }
}
