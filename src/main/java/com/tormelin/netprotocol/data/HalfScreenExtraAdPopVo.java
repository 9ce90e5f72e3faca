package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A half-screen pop in the reader offering more (a recharge that unlocks a limited chapter): its
 * title, subtitle and text, the buy button's text and the ndaction it runs, and the struck-through
 * tip under it.
 */
public class HalfScreenExtraAdPopVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subTitle;
    public String content;
    public String btnText;
    public String btnNdaction;
    public String tip;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static HalfScreenExtraAdPopVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        HalfScreenExtraAdPopVo vo = new HalfScreenExtraAdPopVo();
        in.recordBegin();
        vo.title = in.readString();
        vo.subTitle = in.readString();
        vo.content = in.readString();
        vo.btnText = in.readString();
        vo.btnNdaction = in.readString();
        vo.tip = in.readString();
        in.recordEnd();
        return vo;
    }
}
