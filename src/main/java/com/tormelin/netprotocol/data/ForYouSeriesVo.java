package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A series with the episode to play first: the series and that episode's detail.
 */
public class ForYouSeriesVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public SeriesVo seriesVO;
    public EpisVo episVO;
    /** The activity link the series is offered under; the answers that read it give none. */
    public String activityLink;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static ForYouSeriesVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ForYouSeriesVo vo = new ForYouSeriesVo();
        in.recordBegin();
        vo.seriesVO = SeriesVo.read(in);
        vo.episVO = EpisVo.read(in);
        in.recordEnd();
        return vo;
    }
}
