package com.tormelin.common.data;

/**
 * What the pull tags of links name.
 */
public final class PullTags {
    /** A book's page (PullConstant.BOOK_DETAIL and BOOK_DETAIL_2, which wait in this package). */
    public static final int TAG_BOOK_DETAIL = 8001;
    public static final int TAG_BOOK_DETAIL_2 = 103;

    private PullTags() {
    }

    /** Whether a link with this pull tag opens a book's page. */
    public static boolean isBookType(int pullTag) {
        return pullTag == TAG_BOOK_DETAIL || pullTag == TAG_BOOK_DETAIL_2;
    }
}
