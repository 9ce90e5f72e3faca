package com.tormelin.zone.bookstore;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.tracking.PayConstants;

/**
 * A row of a store page, or a store module that another page (the rewards page) embeds: its view
 * type, the holder ViewTypeRegistry makes for it; its title and books; for a store page's row the
 * list it shows (bookListView, whose style is the view type) and where its books count as opened
 * from.
 */
public class BookStoreItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public int viewType;
    public String title;
    public ArrayList<ProtocolData.BookInfoViewDto> books = new ArrayList<>();
    public ProtocolData.BookListViewDto bookListView;
    /** Where the row's books are counted as opened from. */
    public String source = PayConstants.DEFAULT_SOURCE.id;

    public BookStoreItem() {
    }

    public BookStoreItem(int viewType) {
        this.viewType = viewType;
    }

    /** The row of a store page's list. */
    public BookStoreItem(ProtocolData.BookListViewDto bookListView) {
        this(bookListView.style);
        this.bookListView = bookListView;
        this.title = bookListView.header != null ? bookListView.header.title : bookListView.title;
        this.books = bookListView.books;
    }

    public int itemType() {
        return viewType;
    }

    /** The view type of the row's holder. */
    public int getType() {
        return viewType;
    }

    public ProtocolData.HeaderInfoDto getHeaderInfo() {
        return bookListView == null ? null : bookListView.header;
    }

    public String getSource() {
        return source;
    }

    public List<ProtocolData.BookInfoViewDto> getBooks() {
        return books;
    }

    /** Reads a module of viewType: its title and its books. */
    public static BookStoreItem read(int viewType, NetReader in) {
        BookStoreItem item = new BookStoreItem(viewType);
        item.title = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            item.books.add(ProtocolData.BookInfoViewDto.read(in));
        }
        return item;
    }
}
