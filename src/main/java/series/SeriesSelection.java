package series;

import com.tormelin.netprotocol.data.ForYouSeriesVo;

import annotation.Nullable2;

public final class SeriesSelection {
    /**
     * series may be null; episode and position stay 0 until set.
     */
    @Nullable2
    public ForYouSeriesVo series;
    /**
     * Fields are public, so they can change without going through the setters.
     */
    public int position;
    public int episode;

    public final int getEpisode() {
        return this.episode;
    }

    @Nullable2
    public final ForYouSeriesVo getSeries() {
        return this.series;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setEpisode(int episode) {
        this.episode = episode;
    }

    public final void setSeries(@Nullable2 ForYouSeriesVo series) {
        this.series = series;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
}
