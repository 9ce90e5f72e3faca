package player.source;

import chunk.BaseChunkSource;
import manifest.MediaManifest;
import selection.TrackSelection;
import upstream.LoaderErrorThrower;

public interface ChunkSource extends BaseChunkSource {

    interface Factory {
        /**
         * adaptationSetIndex is the track group index, so it also indexes the period's adaptation
         * sets.
         */
        ChunkSource createChunkSource(LoaderErrorThrower loaderErrorThrower, MediaManifest manifest,
                                      int periodIndex, int adaptationSetIndex, TrackSelection trackSelection, long timeOffsetUs);
    }

    /**
     * periodIndex locates this source's period within the new manifest.
     */
    void updateManifest(MediaManifest manifest, int periodIndex);
}
