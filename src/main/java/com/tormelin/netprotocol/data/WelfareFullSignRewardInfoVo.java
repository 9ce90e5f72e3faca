package com.tormelin.netprotocol.data;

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
}
