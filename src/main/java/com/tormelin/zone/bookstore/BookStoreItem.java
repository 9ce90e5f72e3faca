package com.tormelin.zone.bookstore;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

import app.tracking.PayConstants;

/**
 * A row of a store page: one list of books (bookListView), shown by the holder that its view type
 * names in ViewTypeRegistry (the list's style), or a row of another kind (its type).
 */
public class BookStoreItem {
    public final int type;
    public ProtocolData.BookListViewDto bookListView;
    /** Where the row's books are counted as opened from. */
    public String source = PayConstants.DEFAULT_SOURCE.id;

    public BookStoreItem(int type) {
        this.type = type;
    }

    public BookStoreItem(ProtocolData.BookListViewDto bookListView) {
        this(bookListView.style);
        this.bookListView = bookListView;
    }

    /** The view type of the row's holder. */
    public int getType() {
        return type;
    }

    public ProtocolData.HeaderInfoDto getHeaderInfo() {
        return bookListView == null ? null : bookListView.header;
    }

    public String getSource() {
        return source;
    }

    public List<ProtocolData.BookInfoViewDto> getBooks() {
        return bookListView == null ? new ArrayList<ProtocolData.BookInfoViewDto>() : bookListView.books;
    }
}
