package media.source;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheHolderTest {

    @Test
    public void oneCacheIsHeldUntilReleasedThenAFreshOneOpensOnTheSameFolder() {
        Context context = RuntimeEnvironment.getApplication();
        CacheHolder.release();
        Cache first = CacheHolder.getOrCreate(context);
        assertSame(first, CacheHolder.getOrCreate(context));

        CacheHolder.release();
        assertNull(CacheHolder.getInstance());
        // The folder was let go: ExoPlayer refuses a second cache on a folder still in use.
        Cache second = CacheHolder.getOrCreate(context);
        assertNotSame(first, second);
        CacheHolder.release();
    }
}
