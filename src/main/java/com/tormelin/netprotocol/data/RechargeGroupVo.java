package com.tormelin.netprotocol.data;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the recharge page: the entries of its mixed area.
 */
public class RechargeGroupVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<RechargeMixingAreaVo> mixingArea;

    public RechargeGroupVo() {
    }

    /** A copy whose entry list can be replaced without touching the answer it came from. */
    public RechargeGroupVo(RechargeGroupVo other) {
        if (other != null) {
            mixingArea = other.mixingArea;
        }
    }
}
