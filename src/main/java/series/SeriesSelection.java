/*
 * Mutable holder pairing a nullable series with an int position and episode, exposed through plain
 * getters and setters.
 */
package series;

import com.tormelin.netprotocol.data.ForYouSeriesVo;

import org.jetbrains.annotations.Nullable;

public final class SeriesSelection {
    /**
     * Stays null until setSeries is called, so callers must check it before use.
     */
    @Nullable
    public ForYouSeriesVo series;
    public int position;
    public int episode;

    public final int getEpisode() {
        return this.episode;
    }

    @Nullable
    public final ForYouSeriesVo getSeries() {
        return this.series;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setEpisode(int episode) {
        this.episode = episode;
    }

    public final void setSeries(@Nullable ForYouSeriesVo series) {
        this.series = series;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
}
