/*
 * Tests CacheHolder's single shared ExoPlayer cache and CachedDataSource's choice between the
 * network and a cached file. CachedDataSource takes an upstream source and a function mapping the
 * URL to a local path. The tests show that it decides which source to use at open and that a
 * failed upstream read is passed on to the caller.
 */
package media.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheHolderTest {

    @Test
    public void oneCacheIsHeldUntilReleasedThenAFreshOneOpensOnTheSameFolder() {
        Context context = RuntimeEnvironment.getApplication();
        // Releases any cache left over from earlier tests, so getOrCreate really opens one.
        CacheHolder.release();
        Cache first = CacheHolder.getOrCreate(context);
        // A second getOrCreate without a release must hand back the same instance.
        assertSame(first, CacheHolder.getOrCreate(context));

        CacheHolder.release();
        // After release, getInstance reports no cache instead of keeping the old one.
        assertNull(CacheHolder.getInstance());
        // The folder was let go: ExoPlayer refuses a second cache on a folder still in use.
        Cache second = CacheHolder.getOrCreate(context);
        assertNotSame(first, second);
        // Releasing at the end frees the cache folder for later tests.
        CacheHolder.release();
    }

    @Test
    public void aNetworkReadThatFailsIsReportedNotTakenAsTheEndOfTheMedia() throws IOException {
        // The mapped local file is deleted, so the open has no cached copy and must use the
        // upstream source.
        File none = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.mp4");
        none.delete();
        CachedDataSource source = new CachedDataSource(new BaseDataSource(true) {
            @Override
            public long open(DataSpec dataSpec) {
                // The upstream reports an unknown length, so nothing at open marks where the media
                // ends.
                return C.LENGTH_UNSET;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                throw new IOException("connection reset");
            }

            @Override
            public Uri getUri() {
                return null;
            }

            @Override
            public void close() {
            }
        }, url -> none.getPath());
        source.open(new DataSpec(Uri.parse("https://h.example/v.mp4")));

        // The upstream's IOException must reach the caller; it must not be turned into
        // C.RESULT_END_OF_INPUT.
        assertThrows(IOException.class, () -> source.read(new byte[3], 0, 3));
        source.close();
    }

    @Test
    public void aFileThatLandsInTheCacheWhileStreamingLeavesTheStreamOnTheNetwork() throws IOException {
        File kept = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kept.mp4");
        kept.delete();
        CachedDataSource source = new CachedDataSource(
                new ByteArrayDataSource("0123456789".getBytes(StandardCharsets.UTF_8)), url -> kept.getPath());
        // Opens at position 4 while no cached file exists, so the network source is chosen.
        source.open(new DataSpec(Uri.parse("https://h.example/v.mp4"), 4, C.LENGTH_UNSET));
        // The cached file appears only after the open, with different bytes.
        Files.write(kept.toPath(), "abcdefghij".getBytes(StandardCharsets.UTF_8));

        byte[] read = new byte[3];
        assertEquals(3, source.read(read, 0, 3));
        // The bytes come from the network data at offset 4, "456", not from the cached file's
        // "efg". The choice made at open holds for the whole stream.
        assertEquals("456", new String(read, StandardCharsets.UTF_8));
        source.close();
    }
}
