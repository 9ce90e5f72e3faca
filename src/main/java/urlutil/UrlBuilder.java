package urlutil;

import android.net.Uri;

/**
 * The query of the reader's user-action link: the book and zone it is for, and a flag. From an
 * empty base it builds the bare query; after a link it starts or extends the link's query.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static String build(String base, String bookId, String zoneId) {
        return append(append(base, "bookid", bookId), "zoneid", zoneId);
    }

    /** As build, for a zone given by its number. */
    public static String build(String base, String bookId, int zoneId) {
        return build(base, bookId, String.valueOf(zoneId));
    }

    public static String appendFlag(String url, int flag) {
        return append(url, "flag", String.valueOf(flag));
    }

    private static String append(String url, String name, String value) {
        String head = url == null ? "" : url;
        String separator = head.isEmpty() || head.endsWith("?") || head.endsWith("&") ? ""
                : head.contains("?") || head.contains("=") ? "&" : "?";
        return head + separator + name + "=" + Uri.encode(value == null ? "" : value);
    }
}
