/*
 * Serves one period of a chunked manifest to ExoPlayer as a MediaPeriod. Track groups are built
 * once, one per adaptation set of the period, and each selected track becomes a ChunkSampleStream
 * fed by a ChunkSource from the factory. The current streams sit in sampleStreams and are wrapped
 * by compositeSequence, which spreads the loading calls across all of them; selectTracks replaces
 * both. prepare must run before updateManifest or any stream callback, since those call back
 * through the stored MediaPeriod.Callback.
 */
package player.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoader;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;

import manifest.MediaManifest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChunkedMediaPeriod
        implements MediaPeriod, SequenceableLoader.Callback<ChunkSampleStream<ChunkSource>> {

    public final int periodId;
    /**
     * Media source event dispatcher handed to each ChunkSampleStream built here.
     */
    public final MediaSourceEventListener.EventDispatcher trackFactory;
    public final ChunkSource.Factory chunkSourceFactory;
    /**
     * Given to a DefaultLoadErrorHandlingPolicy per stream as its minimum retry count for loads.
     */
    public final int minLoadableRetryCount;
    public final LoaderErrorThrower loaderErrorThrower;
    public final Allocator allocator;
    public final long timeOffsetUs;
    /**
     * Built from the initial period and not rebuilt by updateManifest, so buildSampleStream
     * assumes a later period lists its adaptation sets in the same order.
     */
    public final TrackGroupArray trackGroups;

    /**
     * Set by prepare; null until then.
     */
    public MediaPeriod.Callback callback;

    public MediaManifest manifest;
    public int periodIndex;

    /**
     * Streams for the current selection, in selection order with empty slots dropped.
     */
    public ChunkSampleStream<ChunkSource>[] sampleStreams;
    public CompositeSequenceableLoader compositeSequence;
    /**
     * Period at periodIndex of manifest; updateManifest keeps all three in step.
     */
    public Period period;

    public ChunkedMediaPeriod(int periodId, MediaManifest manifest, int periodIndex, ChunkSource.Factory chunkSourceFactory,
                              int minLoadableRetryCount, MediaSourceEventListener.EventDispatcher trackFactory, long timeOffsetUs,
                              LoaderErrorThrower loaderErrorThrower, Allocator allocator) {
        this.periodId = periodId;
        this.manifest = manifest;
        this.periodIndex = periodIndex;
        this.chunkSourceFactory = chunkSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
        this.trackFactory = trackFactory;
        this.timeOffsetUs = timeOffsetUs;
        this.loaderErrorThrower = loaderErrorThrower;
        this.allocator = allocator;
        // Starts empty, so buffer and loading calls before selectTracks reach no stream; with no
        // streams getBufferedPositionUs reports Long.MIN_VALUE.
        sampleStreams = newSampleStreamArray(0);
        compositeSequence = new CompositeSequenceableLoader(sampleStreams);
        period = manifest.getPeriod(periodIndex);
        trackGroups = buildTrackGroups(period);
    }

    /**
     * One TrackGroup per adaptation set, in the same order, holding each representation's format;
     * sets with 3 and 1 representations give groups of 3 and 1 formats, so group index i is
     * adaptation set i.
     */
    public static TrackGroupArray buildTrackGroups(Period period) {
        TrackGroup[] trackGroupArray = new TrackGroup[period.adaptationSets.size()];
        for (int i = 0; i < period.adaptationSets.size(); i++) {
            List<Representation> representations = period.adaptationSets.get(i).representations;
            Format[] trackFormats = new Format[representations.size()];
            for (int j = 0; j < trackFormats.length; j++) {
                trackFormats[j] = representations.get(j).format;
            }
            trackGroupArray[i] = new TrackGroup(trackFormats);
        }
        return new TrackGroupArray(trackGroupArray);
    }

    /**
     * Java cannot create a generic array directly, so a raw array is cast; only
     * ChunkSampleStream<ChunkSource> values are stored in it.
     */
    @SuppressWarnings("unchecked")
    public static ChunkSampleStream<ChunkSource>[] newSampleStreamArray(int length) {
        return new ChunkSampleStream[length];
    }

    /**
     * Finds the adaptation set through the selection's group index, relying on the one-to-one
     * order from buildTrackGroups; a group not in trackGroups gives -1 and get throws. The stream
     * has no embedded tracks and no DRM, and calls back to this period when it wants to load more.
     */
    public final ChunkSampleStream<ChunkSource> buildSampleStream(ExoTrackSelection trackSelection, long positionUs) {
        int trackGroupIndex = trackGroups.indexOf(trackSelection.getTrackGroup());
        AdaptationSet adaptationSet = period.adaptationSets.get(trackGroupIndex);
        ChunkSource chunkSource = chunkSourceFactory.createChunkSource(loaderErrorThrower, manifest,
                periodIndex, trackGroupIndex, trackSelection, timeOffsetUs);
        return new ChunkSampleStream<>(adaptationSet.type, null, null, chunkSource, this,
                allocator, positionUs, DrmSessionManager.DRM_UNSUPPORTED, new DrmSessionEventListener.EventDispatcher(),
                new DefaultLoadErrorHandlingPolicy(minLoadableRetryCount), trackFactory);
    }

    // MediaPeriod implementation.

    @Override
    public boolean continueLoading(long positionUs) {
        return compositeSequence.continueLoading(positionUs);
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        loaderErrorThrower.maybeThrowError();
    }

    @Override
    public long readDiscontinuity() {
        // Long.MIN_VALUE + 1, ExoPlayer's C.TIME_UNSET, so no discontinuity is ever reported.
        return -9223372036854775807L;
    }

    @Override
    public long getBufferedPositionUs() {
        // Minimum over streams still buffering: 4,000,000 and 2,500,000 give 2,500,000. A stream
        // reporting Long.MIN_VALUE (end of source) is skipped, and if none remain Long.MIN_VALUE
        // is returned.
        long bufferedPositionUs = Long.MAX_VALUE;
        for (ChunkSampleStream<ChunkSource> sampleStream : sampleStreams) {
            long rendererBufferedPositionUs = sampleStream.getBufferedPositionUs();
            if (rendererBufferedPositionUs != Long.MIN_VALUE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, rendererBufferedPositionUs);
            }
        }
        return bufferedPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : bufferedPositionUs;
    }

    @Override
    public long seekToUs(long positionUs) {
        // Every stream seeks to the same position, and that position is returned unchanged.
        for (ChunkSampleStream<ChunkSource> sampleStream : sampleStreams) {
            sampleStream.seekToUs(positionUs);
        }
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        for (ChunkSampleStream<ChunkSource> sampleStream : sampleStreams) {
            sampleStream.discardBuffer(positionUs, toKeyframe);
        }
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        // As seekToUs: no snapping to chunk boundaries.
        return positionUs;
    }

    @Override
    public boolean isLoading() {
        return compositeSequence.isLoading();
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        compositeSequence.reevaluateBuffer(positionUs);
    }

    @Override
    public long getNextLoadPositionUs() {
        return compositeSequence.getNextLoadPositionUs();
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags,
                             SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // Gathers the streams kept or built in this call; it becomes the new sampleStreams.
        ArrayList<ChunkSampleStream<ChunkSource>> sampleStreamsList = new ArrayList<>();
        for (int i = 0; i < selections.length; i++) {
            if (streams[i] != null) {
                ChunkSampleStream<ChunkSource> stream = (ChunkSampleStream<ChunkSource>) streams[i];
                // The stream is released and its slot cleared when its selection is gone or the
                // player does not allow keeping it; otherwise it is kept as is.
                if (selections[i] == null || !mayRetainStreamFlags[i]) {
                    stream.release();
                    streams[i] = null;
                } else {
                    sampleStreamsList.add(stream);
                }
            }
            // Also runs for slots cleared just above, so a changed selection gets a fresh stream
            // starting at positionUs, flagged so the player resets its reading.
            if (streams[i] == null && selections[i] != null) {
                ChunkSampleStream<ChunkSource> stream = buildSampleStream(selections[i], positionUs);
                sampleStreamsList.add(stream);
                streams[i] = stream;
                streamResetFlags[i] = true;
            }
        }

        // Rebuilt on each selection so the composite loader covers exactly the current streams.
        sampleStreams = newSampleStreamArray(sampleStreamsList.size());
        sampleStreamsList.toArray(sampleStreams);
        compositeSequence = new CompositeSequenceableLoader(sampleStreams);

        return positionUs;
    }

    @Override
    public void prepare(MediaPeriod.Callback callback, long positionUs) {
        // Track groups already exist from the constructor, so preparation finishes inside this
        // call.
        this.callback = callback;
        callback.onPrepared(this);
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    // SequenceableLoader.Callback implementation

    @Override
    public void onContinueLoadingRequested(ChunkSampleStream<ChunkSource> source) {
        // Passes any stream's request on to the player, naming this period as the source.
        callback.onContinueLoadingRequested(this);
    }

    // Public methods.

    public void release() {
        // Releases each stream but leaves them in sampleStreams.
        for (ChunkSampleStream<ChunkSource> sampleStream : sampleStreams) {
            sampleStream.release();
        }
    }

    /**
     * Swaps in the new manifest and period, hands them to each stream's ChunkSource, then asks the
     * player to keep loading; callback must already be set by prepare.
     */
    public void updateManifest(MediaManifest manifest, int periodIndex) {
        this.manifest = manifest;
        this.periodIndex = periodIndex;
        this.period = manifest.getPeriod(periodIndex);
        if (sampleStreams != null) {
            for (ChunkSampleStream<ChunkSource> sampleStream : sampleStreams) {
                ChunkSource chunkSource = sampleStream.getChunkSource();
                chunkSource.updateManifest(manifest, periodIndex);
            }
            callback.onContinueLoadingRequested(this);
        }
    }
}
