package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One day of the sign-in that a bonus purchase invites to: the day's name and what signing in on
 * it gives. No file fixes its byte layout: the fields are read in the order they are declared.
 */
public class BonusSignInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String dayStr;
    public String dailyGiftStr;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static BonusSignInfoVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        BonusSignInfoVo vo = new BonusSignInfoVo();
        in.recordBegin();
        vo.dayStr = in.readString();
        vo.dailyGiftStr = in.readString();
        in.recordEnd();
        return vo;
    }
}
