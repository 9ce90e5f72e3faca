package countdown;

import app.tracking.PayConstants;

/**
 * What the count-down float shows: its type (1 a retention offer, 2 a limited free card earned by
 * ads), when it ends, the offer it opens (payload) and, for type 2, the element it reports under.
 */
public class CountDownState {
    public int type;
    public long endTime;
    public Object payload;
    public PayConstants.Element element;

    public CountDownState(int type) {
        this.type = type;
    }

    /** Whether the count-down still runs (its end is still ahead). */
    public boolean isActive() {
        return endTime > System.currentTimeMillis();
    }
}
