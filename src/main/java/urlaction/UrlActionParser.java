package urlaction;

import android.net.Uri;

import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Reads the protocol (action) that a back-end address asks for: its qt parameter.
 */
public final class UrlActionParser {
    private UrlActionParser() {
    }

    /** The address's protocol, or -1 when it names none. */
    public static int getActionId(String url) {
        if (url == null) {
            return -1;
        }
        Uri uri = Uri.parse(url);
        return uri.isOpaque() ? -1 : ParseUtil.parseInt(uri.getQueryParameter(NetWriter.PROTOCOL_KEY), -1);
    }
}
