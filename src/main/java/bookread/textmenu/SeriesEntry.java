package bookread.textmenu;

import com.tormelin.netprotocol.data.SeriesVo;

/**
 * What the series entry of the reader's bottom menu shows: the series tied to the book (null for
 * none) and the tag of the page it was found on.
 */
public class SeriesEntry {
    public final SeriesVo series;
    public final String tag;

    public SeriesEntry(SeriesVo series, String tag) {
        this.series = series;
        this.tag = tag;
    }
}
