package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One day of the check-in row: its place in the run (from 1), the coins it gives, whether it was
 * checked in and whether it is today's.
 */
public class WelfareSignRewardInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int day;
    public int rewardNum;
    public boolean signed;
    public boolean isToday;

    /** Reads one record, fields in declared order. */
    public static WelfareSignRewardInfoVo read(NetReader in) {
        WelfareSignRewardInfoVo vo = new WelfareSignRewardInfoVo();
        in.recordBegin();
        vo.day = in.readInt();
        vo.rewardNum = in.readInt();
        vo.signed = in.readInt() == 1;
        vo.isToday = in.readInt() == 1;
        in.recordEnd();
        return vo;
    }
}
