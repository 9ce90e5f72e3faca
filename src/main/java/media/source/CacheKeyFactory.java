/*
 * Maps a media URL to a key that CachedDataSource opens as a file path.
 */
package media.source;

public interface CacheKeyFactory {
    String toCacheKey(String url);
}
