/*
 * Builds a DASH-style period from ExoPlayer manifest classes and runs ChunkedMediaPeriod through
 * prepare and two selectTracks calls. A dynamic proxy stands in for ChunkSource, and a factory
 * lambda records which adaptation set it was asked for. The test checks the track groups, the
 * stream created for a selection, and the stream dropped when the selection is removed.
 */
package player.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import manifest.MediaManifest;

@RunWith(RobolectricTestRunner.class)
public class ChunkedMediaPeriodTest {

    /**
     * Each representation has only a format id, one base URL built from that id, and a
     * single-segment base.
     */
    private static Representation representation(String id) {
        Format format = new Format.Builder().setId(id).build();
        return Representation.newInstance(0, format, Collections.singletonList(new BaseUrl("http://localhost/" + id)),
                new SegmentBase.SingleSegmentBase());
    }

    /**
     * Each adaptation set takes the given representations in order and three empty descriptor
     * lists.
     */
    private static AdaptationSet set(int id, int type, Representation... representations) {
        return new AdaptationSet(id, type, Arrays.asList(representations), Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList());
    }

    @Test
    public void eachAdaptationSetIsATrackGroupAndEachSelectedTrackItsOwnStream() {
        Period period = new Period("p0", 0, Arrays.asList(
                set(0, C.TRACK_TYPE_VIDEO, representation("v480"), representation("v720")),
                set(1, C.TRACK_TYPE_AUDIO, representation("a"))));
        // Holds the adaptation set index the factory last received; -1 means the factory was never
        // called.
        int[] askedSet = {-1};
        // Every ChunkSource call returns 0, 0L, false or null by its return type, so the period
        // runs with no real chunks.
        ChunkSource chunkSource = (ChunkSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChunkSource.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 0 : type == long.class ? 0L : type == boolean.class ? false : null;
                });
        ChunkSource.Factory factory = (thrower, manifest, periodIndex, adaptationSetIndex, selection, offset) -> {
            askedSet[0] = adaptationSetIndex;
            return chunkSource;
        };
        ChunkedMediaPeriod mediaPeriod = new ChunkedMediaPeriod(0, new MediaManifest(Collections.singletonList(period)), 0,
                factory, 3, new MediaSourceEventListener.EventDispatcher(), 0, new LoaderErrorThrower.Placeholder(), new DefaultAllocator(true, 1024));

        // One track group per adaptation set: video and audio give 2.
        assertEquals(2, mediaPeriod.getTrackGroups().length);
        // Representation order is kept inside a group, so format 1 of the video group is v720.
        assertEquals("v720", mediaPeriod.getTrackGroups().get(0).getFormat(1).id);
        MediaPeriod[] prepared = new MediaPeriod[1];
        mediaPeriod.prepare(new MediaPeriod.Callback() {
            @Override
            public void onPrepared(MediaPeriod period) {
                prepared[0] = period;
            }

            @Override
            public void onContinueLoadingRequested(MediaPeriod source) {
            }
        }, 0);
        // onPrepared has already run when prepare returns, so the check needs no looper step.
        assertSame(mediaPeriod, prepared[0]);

        SampleStream[] streams = new SampleStream[1];
        boolean[] reset = new boolean[1];
        ExoTrackSelection audio = new FixedTrackSelection(mediaPeriod.getTrackGroups().get(1), 0);
        // Selecting group 1 with no prior stream asks the factory for adaptation set 1, fills
        // streams[0] and sets its reset flag.
        mediaPeriod.selectTracks(new ExoTrackSelection[]{audio}, new boolean[]{false}, streams, reset, 0);
        assertEquals(1, askedSet[0]);
        assertNotNull(streams[0]);
        assertTrue(reset[0]);
        // The proxy source reports 0, so the buffered position is 0.
        assertEquals(0, mediaPeriod.getBufferedPositionUs());

        // A selection taken away releases its stream: no stream is left to buffer.
        mediaPeriod.selectTracks(new ExoTrackSelection[]{null}, new boolean[]{false}, streams, new boolean[1], 0);
        assertNull(streams[0]);
        // Long.MIN_VALUE is ExoPlayer's C.TIME_END_OF_SOURCE, reported when no stream is left.
        assertEquals(Long.MIN_VALUE, mediaPeriod.getBufferedPositionUs());
    }
}
