package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The half-screen ad unlock offer that a reward answer (1033, 1037) may carry next: its texts,
 * the link it runs, its tracking data, its pop type (5: a page the back end calls back about) and,
 * for a browse task, the seconds to browse and to guide with their text. No file fixes its layout;
 * chosen: an optional record (a count, then the fields in the order declared).
 */
public class HalfScreenAdUnlockActVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String content;
    public String btnText;
    public String btnNdaction;
    public String sensorsData;
    public int popType;
    public String extraParam;
    public int browsingSeconds;
    public int guideSeconds;
    public String browsingText;
    public String fireFlyTaskInfo;

    /** A watched ad, not a browse task, unlocks it. */
    public boolean isAdType() {
        return browsingSeconds <= 0;
    }

    public static HalfScreenAdUnlockActVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        HalfScreenAdUnlockActVo vo = new HalfScreenAdUnlockActVo();
        in.recordBegin();
        vo.title = in.readString();
        vo.content = in.readString();
        vo.btnText = in.readString();
        vo.btnNdaction = in.readString();
        vo.sensorsData = in.readString();
        vo.popType = in.readInt();
        vo.extraParam = in.readString();
        vo.browsingSeconds = in.readInt();
        vo.guideSeconds = in.readInt();
        vo.browsingText = in.readString();
        vo.fireFlyTaskInfo = in.readString();
        in.recordEnd();
        return vo;
    }
}
