/*
 * Returns PayConstants.DEFAULT_SOURCE.id for any provider passed in, including null.
 */
package com.tormelin.zone.bookstore;

import app.tracking.PayConstants;

public final class DefaultSourceHelper {
    public static String getDefaultSource(BookInfoClickHandler.BookInfoProvider dataSource) {
        return PayConstants.DEFAULT_SOURCE.id;
    }
}
