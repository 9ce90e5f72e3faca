package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.ForYouSeriesVo;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 157, the store's page of short videos: a part of the series offered, each
 * with the episode to play first (a count, then each as ForYouSeriesVo reads it), and how many
 * series the next part skips (skipSeries, sent back to ask for it).
 */
public class Response157 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<ForYouSeriesVo> series;
    public int skipSeries;

    public Response157() {
    }

    public Response157(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        series = new ArrayList<>();
        if (in.check()) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                ForYouSeriesVo vo = ForYouSeriesVo.read(in);
                if (vo != null) {
                    series.add(vo);
                }
            }
            skipSeries = in.readInt();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }

    /** Adds the next part to this answer: its series, and where the part after it starts. */
    public void append(Response157 next) {
        series.addAll(next.series);
        skipSeries = next.skipSeries;
    }
}
