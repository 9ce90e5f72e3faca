package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The full-sign reward of the welfare page: its rewards, how far the user got (currValue of
 * needValue sign-ins), whether the goal is reached and whether the reward was taken.
 */
public class WelfareFullSignRewardInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<Object> rewardList;
    public boolean hasFinish;
    public boolean hasGet;
    public int currValue;
    public int needValue;

    /**
     * Reads the optional record: a count, and with a positive count the record (its rewards are
     * WelfareSignRewardInfoVo); null otherwise.
     */
    public static WelfareFullSignRewardInfoVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        WelfareFullSignRewardInfoVo vo = new WelfareFullSignRewardInfoVo();
        in.recordBegin();
        int count = in.readInt();
        vo.rewardList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            vo.rewardList.add(WelfareSignRewardInfoVo.read(in));
        }
        vo.hasFinish = in.readInt() == 1;
        vo.hasGet = in.readInt() == 1;
        vo.currValue = in.readInt();
        vo.needValue = in.readInt();
        in.recordEnd();
        return vo;
    }
}
