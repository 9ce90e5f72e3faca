package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The detail of one episode: its id, number and index, whether it is free or locked, its length
 * in seconds, its cover, its video sources, the address of its subtitles and whether the user
 * watches the series for the first time.
 */
public class EpisVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long episId;
    public int episNum;
    public int episIndex;
    public boolean isFree;
    public boolean isLock;
    public int duration;
    public String coverUrl;
    public ArrayList<EpisMediaVo> episMedia;
    public String subtitles;
    public boolean isFirstWatch;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static EpisVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        EpisVo vo = new EpisVo();
        in.recordBegin();
        vo.episId = in.readInt64();
        vo.episNum = in.readInt();
        vo.episIndex = in.readInt();
        vo.isFree = in.readInt() == 1;
        vo.isLock = in.readInt() == 1;
        vo.duration = in.readInt();
        vo.coverUrl = in.readString();
        int count = in.readInt();
        vo.episMedia = new ArrayList<>(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            vo.episMedia.add(EpisMediaVo.read(in));
        }
        vo.subtitles = in.readString();
        vo.isFirstWatch = in.readInt() == 1;
        in.recordEnd();
        return vo;
    }
}
