package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The reader's half-screen pop that unlocks a chapter for watched ads: its title and subtitle, the
 * button's text and the ndaction it runs, the tracking data, and whether the server asks for the
 * compact layout.
 */
public class HalfScreenUnlockPopVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subTitle;
    public String btnText;
    public String btnNdaction;
    public String sensorsData;
    public boolean compact;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static HalfScreenUnlockPopVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        HalfScreenUnlockPopVo vo = new HalfScreenUnlockPopVo();
        in.recordBegin();
        vo.title = in.readString();
        vo.subTitle = in.readString();
        vo.btnText = in.readString();
        vo.btnNdaction = in.readString();
        vo.sensorsData = in.readString();
        vo.compact = in.readInt() == 1;
        in.recordEnd();
        return vo;
    }
}
