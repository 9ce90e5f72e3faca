/*
 * Routes a plain book click to the listener's onBookInfoClickAt, always with action code 66.
 */
package com.tormelin.zone.bookstore;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

public final class BookInfoClickHelper {
    public static void dispatchClick(BookInfoClickListener clickHandler, View view, ProtocolData.BookInfoViewDto book) {
        clickHandler.onBookInfoClickAt(view, book, 66);
    }
}
