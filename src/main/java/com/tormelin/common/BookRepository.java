package com.tormelin.common;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tormelin.bookread.book.Book;

/**
 * Books named by the urls that links carry ("...?bookid=12&name=..." or bare "bookid=12&...").
 */
public final class BookRepository {
    public static final String KEY_BOOK_ID = "bookid";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";

    private BookRepository() {
    }

    /**
     * The web address a "visit" link gives: "www." gets its scheme, and an address relative to
     * the back end ("/page", "?query") becomes whole against CommonConfig.apiUrlHead; blank gives "".
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || url.trim().isEmpty()) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("www.")) {
            return "http://" + url;
        }
        return UrlBuilder.resolve(CommonConfig.apiUrlHead, url);
    }

    /**
     * The book the url names, or null when it names none.
     */
    public static Book findBook(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = URLUtil.isNetworkUrl(url) ? Uri.parse(url) : Uri.parse("http://localhost/?" + url);
        String id;
        try {
            id = uri.getQueryParameter(KEY_BOOK_ID);
            if (TextUtils.isEmpty(id)) {
                id = uri.getQueryParameter(KEY_ID);
            }
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return new Book(id, uri.getQueryParameter(KEY_NAME));
    }

    /** The book the url names; a book of no id and no name when it names none. */
    public static Book parseUrl(String url) {
        Book book = findBook(url);
        return book != null ? book : new Book(null, null);
    }
}
