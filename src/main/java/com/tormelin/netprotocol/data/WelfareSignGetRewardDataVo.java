package com.tormelin.netprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the sign-in reward popup shows: its title, the rewards, a remark under them and its
 * button's label and state.
 */
public class WelfareSignGetRewardDataVo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public ArrayList<Object> rewardList;
    public String remark;
    public String btnTitle;
    public boolean btnEnable;
    public int stauts;
}
