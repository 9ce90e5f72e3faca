package countdown;

import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;

import app.tracking.PayConstants;

/**
 * What the count-down float shows next: its type, the id it belongs to, where it came from and,
 * for an ad reduction (type 2), the reduction.
 */
public class CountDownEvent {
    public int type;
    public long id;
    public PayConstants.Source source;
    public LimitFreeCardAdReductionVo reduction;

    public CountDownEvent(int type) {
        this.type = type;
    }
}
