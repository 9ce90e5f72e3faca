package paytrack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.recharge.RechargeManager;

import app.tracking.EventReporter;

/**
 * The countdown state and exposure tracking of a recharge card on the pay panels.
 */
public final class PayViewUtils {
    public static final String EVENT_ELEMENT_EXPOSE = "element_expose";
    /** The element id of a card's limited-time pop-up. */
    public static final String ELEMENT_LIMIT_POP = "limit_pop";

    private PayViewUtils() {
    }

    /** Whether the card belongs to a limited-time activity that still has time left. */
    public static boolean hasCountdown(CardInfo card) {
        return card != null && card.activeData != null && card.activeData.actLeftTime > 0;
    }

    /**
     * Reports the card seen, with the tracking data the server gave for it (its element data,
     * then its own) and the card frame's data, if any. Nothing for a null card.
     */
    public static void trackCardExpose(CardInfo card, String frameData) {
        if (card == null) {
            return;
        }
        JSONObject data = new JSONObject();
        putJson(data, card.eleSensorsData);
        putJson(data, card.sensorsData);
        putJson(data, frameData);
        EventReporter.reportEvent(EVENT_ELEMENT_EXPOSE, data);
    }

    /**
     * The card's limited-time pop-up seen: reported once per screen (every time where the card
     * has no screen's manager), with the card's tracking data; host hears the pop-up close.
     */
    public static void trackLimitPop(CardInfo card, RechargeManager manager, RechargeManager.DiscountPopupListener host) {
        if (card == null || card.getLimitPop() == null) {
            return;
        }
        if (manager != null && !manager.trackLimitPop(card.getLimitPop(), card, host)) {
            return;
        }
        JSONObject data = new JSONObject();
        putJson(data, card.eleSensorsData);
        putJson(data, card.sensorsData);
        data.put("element_id", ELEMENT_LIMIT_POP);
        EventReporter.reportEvent(EVENT_ELEMENT_EXPOSE, data);
    }

    /** Adds the fields of a tracking JSON to data; text that is no JSON object goes in as sensorsData. */
    public static void putJson(JSONObject data, String json) {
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
