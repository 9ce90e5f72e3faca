package source;

/**
 * Reads where a book was opened from out of its source path (a link or a file path).
 */
public final class SourceParser {
    private SourceParser() {
    }

    /**
     * The source without its query or fragment and without trailing slashes, e.g.
     * "https://host/book/12?from=shelf" gives "https://host/book/12"; null or blank gives null.
     */
    public static String parse(String sourcePath) {
        if (sourcePath == null) {
            return null;
        }
        String source = sourcePath.trim();
        int cut = source.length();
        int query = source.indexOf('?');
        if (query >= 0) {
            cut = query;
        }
        int fragment = source.indexOf('#');
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        source = source.substring(0, cut);
        while (source.length() > 1 && source.endsWith("/")) {
            source = source.substring(0, source.length() - 1);
        }
        return source.isEmpty() ? null : source;
    }
}
