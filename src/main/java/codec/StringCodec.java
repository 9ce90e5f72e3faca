package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Makes a text safe to keep as a key (in a file name, a URL or a database column): its UTF-8
 * bytes in URL-safe Base64 without line breaks.
 */
public final class StringCodec {
    private StringCodec() {
    }

    /** The key form of text; "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
