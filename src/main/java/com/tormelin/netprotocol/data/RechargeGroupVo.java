package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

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

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static RechargeGroupVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        RechargeGroupVo record = new RechargeGroupVo();
        in.recordBegin();
        record.mixingArea = RecordReader.readList(in, RechargeMixingAreaVo::read);
        in.recordEnd();
        return record;
    }
}
