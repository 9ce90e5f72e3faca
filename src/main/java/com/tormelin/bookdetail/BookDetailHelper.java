package com.tormelin.bookdetail;

/**
 * The reader's link to a book's detail page. The reader keeps a field of it and calls nothing on
 * it yet.
 */
public class BookDetailHelper {
}
