/*
 * Callbacks for book items: a click to report, a click carrying an action code, and opening the
 * book.
 */
package com.tormelin.zone.bookstore;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

public interface BookInfoClickListener {
    void onBookInfoClick(View view, ProtocolData.BookInfoViewDto book);

    void onBookInfoClickAt(View view, ProtocolData.BookInfoViewDto book, int action);

    void onBookInfoOpen(View view, ProtocolData.BookInfoViewDto book);
}
