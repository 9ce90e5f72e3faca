package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The half-screen ad unlock offer that a reward answer (1033, 1037) may end with: another ad to
 * watch, or a page to browse (browsingSeconds above 0), for more chapters. Its title and text
 * (HalfScreenAdContent reads it), its button's text and link, its tracking data and the extra
 * parameter the next reward answer takes; for a page, the seconds to stay there, its tip's
 * count-down and text and the back end's key for it (popType 5: the page tells the back end).
 */
public class HalfScreenAdUnlockActVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String content;
    public String btnText;
    public String btnNdaction;
    public String sensorsData;
    public String extraParam;
    public int popType;
    public int browsingSeconds;
    public int guideSeconds;
    public String browsingText;
    public String fireFlyTaskInfo;

    /** An ad to watch, not a page to browse. */
    public boolean isAdType() {
        return browsingSeconds <= 0;
    }

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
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
        vo.extraParam = in.readString();
        vo.popType = in.readInt();
        vo.browsingSeconds = in.readInt();
        vo.guideSeconds = in.readInt();
        vo.browsingText = in.readString();
        vo.fireFlyTaskInfo = in.readString();
        in.recordEnd();
        return vo;
    }
}
