package com.tormelin.zone;

/**
 * The resource types of a shelf entry (BookShelfItem.resType), and the ids read from a book's link.
 */
public final class ChapterUrlHelper {
    public static final int TYPE_LOCAL_FILE = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_XMLY_AUDIO = 9;
    public static final int TYPE_ADD_BOOK = -2;
    public static final int TYPE_SHELF_AD = -3;

    private ChapterUrlHelper() {
    }

    /** The id parameter of a link (ndaction arguments or http query); null where it has none. */
    public static String extractId(String url) {
        return stat.Network.getParam(url, "id");
    }

    /** The store zone a book was opened from: the link's zoneid, 0 where it names none. */
    public static int parseZoneId(String url) {
        String zone = stat.Network.getParam(url, "zoneid");
        if (zone == null) {
            return 0;
        }
        try {
            return Integer.parseInt(zone.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
