package manifest;

import com.google.android.exoplayer2.source.dash.manifest.Period;

import java.util.List;

/**
 * A media presentation as its chunked media periods read it: its periods in order, each with its
 * adaptation sets and their representations.
 */
public class MediaManifest {

    public final List<Period> periods;

    public MediaManifest(List<Period> periods) {
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
