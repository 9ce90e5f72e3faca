package stat;

/**
 * Reads the parameters of the links the reader is opened with: an http query
 * ("...?dstat=3010&id=7") or an ndaction's argument list ("ndaction:readbook(dstat=3010&id=7)").
 */
public final class Network {
    private Network() {
    }

    /**
     * The value of the parameter key in url, or null when the url has no such parameter.
     */
    public static String getParam(String url, String key) {
        if (url == null || key == null || key.isEmpty()) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            start = url.indexOf('(');
        }
        if (start < 0) {
            return null;
        }
        int end = url.lastIndexOf(')');
        String query = end > start ? url.substring(start + 1, end) : url.substring(start + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.trim().equalsIgnoreCase(key)) {
                return eq < 0 ? "" : pair.substring(eq + 1);
            }
        }
        return null;
    }
}
