package com.tormelin.bookshelf;

/**
 * What the server sends along with a shelf book: the analytics data reported with its exposure
 * and click.
 */
public class BookShelfExtraData {
    public String sensorsData;
}
