package com.tormelin.netprotocol.client;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A book of a mixed (WIN_MIX) form of a style page, as the client keeps it: the book, and the
 * words searched for when it is a search result.
 */
public class PortalClientItem_style4 extends ProtocolData.PortalItem_BaseStyle {
    public final ProtocolData.BookInfoViewDto book;
    public String searchKey;

    public PortalClientItem_style4(ProtocolData.BookInfoViewDto book) {
        ProtocolData.getInstance().super();
        this.book = book;
    }

    public void setsearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
