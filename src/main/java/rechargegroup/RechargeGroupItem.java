package rechargegroup;

import com.tormelin.netprotocol.data.RechargeGroupVo;

/**
 * The activity zone of the coin panel: its group of offers, how many it holds, whether the zone
 * is shown (enabled) and whether it is laid out for a narrow screen (compact: two lines).
 */
public class RechargeGroupItem {
    public final RechargeGroupVo group;
    public final boolean enabled;
    public final boolean compact;
    public final int count;

    public RechargeGroupItem(RechargeGroupVo group, boolean enabled, boolean compact) {
        this.group = group;
        this.enabled = enabled;
        this.compact = compact;
        this.count = group == null || group.mixingArea == null ? 0 : group.mixingArea.size();
    }
}
