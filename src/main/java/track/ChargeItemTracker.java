package track;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.netprotocol.data.ChargeItem_3707;

import java.util.Map;

import app.tracking.EventReporter;
import app.tracking.ViewVisibilityUtils;

/**
 * Reports that a coin offer came into view: its item, the tracking data the server gave it and
 * the extra properties of the view that shows it.
 */
public final class ChargeItemTracker {
    private ChargeItemTracker() {
    }

    public static void trackExpose(ChargeItem_3707 item, Map<String, Object> params) {
        if (item == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("item_id", item.itemId);
        data.put("sensors_data", item.sensorsData == null ? "" : item.sensorsData);
        if (params != null) {
            data.putAll(params);
        }
        EventReporter.reportEvent(ViewVisibilityUtils.EVENT_EXPOSURE, data);
    }
}
