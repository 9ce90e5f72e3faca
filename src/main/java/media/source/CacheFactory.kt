package media.source

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/**
 * The player's media cache: ExoPlayer's SimpleCache in the app's cache folder, the least recently
 * used media going first past its size. One instance per folder at a time: CacheHolder keeps it.
 */
class CacheFactory(context: Context) : Cache by SimpleCache(
    File(context.cacheDir, FOLDER),
    LeastRecentlyUsedCacheEvictor(MAX_BYTES),
    StandaloneDatabaseProvider(context)
) {
    companion object {
        /** Chosen: no file gives the cache's folder or size. */
        const val FOLDER = "video_cache"
        const val MAX_BYTES = 200L * 1024 * 1024
    }
}
