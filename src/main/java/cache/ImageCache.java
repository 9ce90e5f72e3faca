package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The decoded images kept in memory, up to an eighth of the heap, the least recently used dropped
 * first.
 */
public final class ImageCache {
    private static final ImageCache instance = new ImageCache();

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * Drops every image, e.g. when the home screen closes.
     */
    public void clear() {
        cache.evictAll();
    }
}
