package popup;

import com.tormelin.netprotocol.data.LimitTimePopVo;

import java.io.Serializable;

/**
 * What the limited-time discount pop-up shows: the offer it is for, its discount, price and the
 * price before, how many may buy it, its texts, the time left (milliseconds) and the tracking data
 * of its exposure; cost names the cost the back end counts when it is shown (3727).
 */
public class DiscountNotifyData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The cost record: its key goes to the back end when the pop-up shows. */
    public static class Cost implements Serializable {
        private static final long serialVersionUID = 1L;
        public String costKey;
    }

    public LimitTimePopVo popVo;
    public String discount;
    public String price;
    public String originalPrice;
    public String limit;
    public String desc;
    public String bottomText;
    public long countdown;
    public String trackInfo;
    public Cost cost;

    public LimitTimePopVo getPopVo() {
        return popVo;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getLimit() {
        return limit;
    }

    public String getDesc() {
        return desc;
    }

    public String getBottomText() {
        return bottomText;
    }

    public long getCountdown() {
        return countdown;
    }

    public String getTrackInfo() {
        return trackInfo;
    }
}
