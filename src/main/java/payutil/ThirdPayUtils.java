package payutil;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.netprotocol.data.ThirdPayInfo;

import java.util.List;

import app.tracking.EventReporter;

/**
 * The pay ways a popup offers: the one chosen first, and the reports of them seen and picked.
 */
public final class ThirdPayUtils {
    public static final String ELEMENT_PAY_WAY = "pay_way";

    private ThirdPayUtils() {
    }

    /** The pay way the back end marks as the default; else the first; null for none. */
    public static ThirdPayInfo getDefaultPayInfo(List<ThirdPayInfo> payInfos) {
        if (payInfos == null || payInfos.isEmpty()) {
            return null;
        }
        for (ThirdPayInfo info : payInfos) {
            if (info != null && info.isDefault) {
                return info;
            }
        }
        return payInfos.get(0);
    }

    /**
     * The pay ways seen (exposure, payInfo null) or one picked (its channel as zffs), with the
     * popup's tracking data and extra data (JSON text, either may be null).
     */
    public static void trackPayItem(View view, ThirdPayInfo payInfo, String trackData, String extra, boolean exposure) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        JSONObject event = new JSONObject();
        put(event, trackData);
        put(event, extra);
        event.put("element_id", ELEMENT_PAY_WAY);
        if (!exposure && payInfo != null) {
            event.put("zffs", payInfo.payment_Channel);
        }
        EventReporter.reportEvent(exposure ? "element_expose" : "element_click", event);
    }

    private static void put(JSONObject event, String json) {
        if (json != null && json.startsWith("{")) {
            event.putAll(JSON.parseObject(json));
        }
    }
}
