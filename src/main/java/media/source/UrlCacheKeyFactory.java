package media.source;

import android.content.Context;

import storage.AppPaths;

public class UrlCacheKeyFactory implements CacheKeyFactory {

    public Context context;

    public UrlCacheKeyFactory(Context context) {
        this.context = context;
    }

    @Override
    public String toCacheKey(String url) {
        try {
            int dotIndex = url.lastIndexOf(".");
            // The query is searched only after the last dot. If found, it is cut off before the
            // extension is read: "a/b.mp3?x=1" gives the hashCode of "a/b.mp3" plus ".mp3".
            int queryIndex = url.indexOf("?", dotIndex);
            if (queryIndex > -1) {
                url = url.substring(0, queryIndex);
            }
            int extIndex = url.lastIndexOf(".");
            String extension = extIndex > url.lastIndexOf("/") ? url.substring(extIndex) : "";

            return AppPaths.getAbsolutePath("/download/vido/") + "/" + url.hashCode() + extension;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
