package recharge;

import com.tormelin.netprotocol.data.RechargeGroupVo;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the recharge groups of the coin shop into the one list that its panel shows: the entries
 * of each group in turn, in the server's order; groups and entries that are missing are left out.
 */
public final class MixingAreaMerger {
    public static final MixingAreaMerger INSTANCE = new MixingAreaMerger();

    private MixingAreaMerger() {
    }

    public List<RechargeMixingAreaVo> merge(List<RechargeGroupVo> groups) {
        List<RechargeMixingAreaVo> merged = new ArrayList<>();
        if (groups == null) {
            return merged;
        }
        for (RechargeGroupVo group : groups) {
            if (group == null || group.mixingArea == null) {
                continue;
            }
            for (RechargeMixingAreaVo area : group.mixingArea) {
                if (area != null) {
                    merged.add(area);
                }
            }
        }
        return merged;
    }
}
