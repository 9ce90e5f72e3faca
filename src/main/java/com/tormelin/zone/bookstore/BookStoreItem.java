package com.tormelin.zone.bookstore;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One module of a book store page, as another page (the rewards page) embeds it: its view type
 * (ViewTypeRegistry), its title and its books.
 */
public class BookStoreItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public int viewType;
    public String title;
    public ArrayList<ProtocolData.BookInfoViewDto> books = new ArrayList<>();

    public int itemType() {
        return viewType;
    }

    /** Reads a module of viewType: its title and its books. */
    public static BookStoreItem read(int viewType, NetReader in) {
        BookStoreItem item = new BookStoreItem();
        item.viewType = viewType;
        item.title = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            item.books.add(ProtocolData.BookInfoViewDto.read(in));
        }
        return item;
    }
}
