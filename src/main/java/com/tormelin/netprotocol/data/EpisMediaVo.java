package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One source of an episode's video: its height in pixels (720, 1080 ...), its codec ("h264",
 * "h265"), its file format ("mp4", "hls") and its address.
 */
public class EpisMediaVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int resolution;
    public String codec;
    public String fileFormat;
    public String mediaUrl;

    /** Reads one record, fields in declared order. */
    public static EpisMediaVo read(NetReader in) {
        EpisMediaVo media = new EpisMediaVo();
        in.recordBegin();
        media.resolution = in.readInt();
        media.codec = in.readString();
        media.fileFormat = in.readString();
        media.mediaUrl = in.readString();
        in.recordEnd();
        return media;
    }
}
