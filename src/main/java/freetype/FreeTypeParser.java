package freetype;

import stat.Network;

/**
 * The free type of a book, as the link that opened it carries it (its freetype parameter); empty
 * when the link carries none.
 */
public final class FreeTypeParser {
    private FreeTypeParser() {
    }

    public static String parse(String url) {
        String type = Network.getParam(url, "freetype");
        return type == null ? "" : type;
    }
}
