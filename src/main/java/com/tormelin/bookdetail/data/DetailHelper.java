package com.tormelin.bookdetail.data;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * What a book's page takes from where it was opened: the list of books the tapped book stood in
 * (the store row's), which the page offers as more books to read.
 */
public final class DetailHelper {
    public static final DetailHelper INSTANCE = new DetailHelper();

    private ArrayList<ProtocolData.BookInfoViewDto> bookList = new ArrayList<>();

    private DetailHelper() {
    }

    public void setBookList(ArrayList<ProtocolData.BookInfoViewDto> books) {
        bookList = books == null ? new ArrayList<ProtocolData.BookInfoViewDto>() : books;
    }

    /** The address a share of the book sends; null for no book. */
    public static String getShareInfo(com.tormelin.netprotocol.data.DetailBookInfoDto bookDetail) {
        return bookDetail == null ? null : bookDetail.shareUrl;
    }

    /** The books of the list the page was opened from. */
    public ArrayList<ProtocolData.BookInfoViewDto> getBookList() {
        return bookList;
    }
}
