package pay;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.netprotocol.data.ChargeItem_3707;

import app.tracking.EventReporter;
import paytrack.PayViewUtils;

/**
 * The tracking of the coin offers a pay panel shows.
 */
public final class CoinOfferExposure {
    public static final String EVENT_ELEMENT_EXPOSE = "element_expose";

    private CoinOfferExposure() {
    }

    /**
     * Reports the offer seen, with the tracking data the server gave for it (its element data,
     * then its own) and the caller's extra data, if any. Nothing for a null offer.
     */
    public static void trackExpose(ChargeItem_3707 item, String extra) {
        if (item == null) {
            return;
        }
        JSONObject data = new JSONObject();
        PayViewUtils.putJson(data, item.eleSensorsData);
        PayViewUtils.putJson(data, item.sensorsData);
        PayViewUtils.putJson(data, extra);
        EventReporter.reportEvent(EVENT_ELEMENT_EXPOSE, data);
    }
}
