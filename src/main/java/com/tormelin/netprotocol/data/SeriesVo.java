package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A short-video series tied to a book: its id, name, cover and the link that opens it; how many
 * follow it (as the server writes the count) and whether the user does, whether the user watches
 * it for the first time (null until known), its analytics data and the book it is made from.
 */
public class SeriesVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long seriesId;
    public String seriesName;
    public String coverUrl;
    public String ndaction;
    public String followCount;
    public boolean isFollow;
    public Boolean isFirstWatch;
    public String sensorsData;
    public RelatedBookVo relatedBook;
    /** The label in its cover's corner, as the store shows it. */
    public String cornerMark;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static SeriesVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        SeriesVo vo = new SeriesVo();
        in.recordBegin();
        vo.seriesId = in.readInt64();
        vo.seriesName = in.readString();
        vo.coverUrl = in.readString();
        vo.ndaction = in.readString();
        vo.followCount = in.readString();
        vo.isFollow = in.readInt() == 1;
        vo.sensorsData = in.readString();
        vo.relatedBook = RelatedBookVo.read(in);
        vo.cornerMark = in.readString();
        in.recordEnd();
        return vo;
    }
}
