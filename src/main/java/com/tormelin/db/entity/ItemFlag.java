package com.tormelin.db.entity;

/**
 * The flag of a shelf entry (BookShelfItem.flag).
 */
public final class ItemFlag {
    /** A book newly put on the shelf, not opened from it yet. */
    public static final int NEW = 1;

    private ItemFlag() {
    }
}
