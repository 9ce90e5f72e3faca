package fileutil;

import android.text.TextUtils;

import com.tormelin.download.DownloadData;

/**
 * File endings.
 */
public final class FileExtUtils {
    private FileExtUtils() {
    }

    /**
     * The ending of the file an address names (".txt" of ".../a.txt?x=1"), else the ending of the
     * type; "" for neither.
     */
    public static String getExtension(String url, int type) {
        if (!TextUtils.isEmpty(url)) {
            String path = url.replaceAll("[?#].*$", "");
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/') && dot < path.length() - 1) {
                return path.substring(dot).toLowerCase();
            }
        }
        return DownloadData.getExtensionName(type);
    }
}
