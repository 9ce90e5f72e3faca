/*
 * Extends ExoPlayer's ChunkSource with a manifest update, plus a factory that builds one for an
 * adaptation set of a period from a track selection and time offset.
 */
package player.source;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;

import manifest.MediaManifest;

public interface ChunkSource extends com.google.android.exoplayer2.source.chunk.ChunkSource {

    interface Factory {
        ChunkSource createChunkSource(LoaderErrorThrower loaderErrorThrower, MediaManifest manifest,
                                      int periodIndex, int adaptationSetIndex, ExoTrackSelection trackSelection, long timeOffsetUs);
    }

    void updateManifest(MediaManifest manifest, int periodIndex);
}
