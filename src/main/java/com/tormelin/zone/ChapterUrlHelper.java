package com.tormelin.zone;

/**
 * The resource types of a shelf entry (BookShelfItem.resType).
 */
public final class ChapterUrlHelper {
    public static final int TYPE_LOCAL_FILE = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_XMLY_AUDIO = 9;
    public static final int TYPE_ADD_BOOK = -2;
    public static final int TYPE_SHELF_AD = -3;

    private ChapterUrlHelper() {
    }
}
