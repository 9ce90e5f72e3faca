/*
 * Keeps one process-wide Cache, created lazily from a Context by double-checked locking on the
 * volatile field; release() releases it and clears the field so the next getOrCreate builds a
 * fresh one.
 */
package media.source;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;

/**
 * 缓存持有者
 */
public class CacheHolder {

    public static volatile Cache instance;

    public static Cache getInstance() {
        return instance;
    }

    public static Cache getOrCreate(Context context) {
        if (instance == null) {
            synchronized (CacheFactory.class) {
                if (instance == null) {
                    instance = new CacheFactory(context);
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
