package pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.netprotocol.data.ChargeItem_3707;

import app.tracking.EventReporter;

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
        putJson(data, item.eleSensorsData);
        putJson(data, item.sensorsData);
        putJson(data, extra);
        EventReporter.reportEvent(EVENT_ELEMENT_EXPOSE, data);
    }

    private static void putJson(JSONObject data, String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject part = JSON.parseObject(json);
            if (part != null) {
                data.putAll(part);
            }
        } catch (RuntimeException e) {
            data.put("sensorsData", json);
        }
    }
}
