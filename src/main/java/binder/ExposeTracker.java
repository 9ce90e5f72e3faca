/*
 * Keeps the offer bound to one anchor view, with a flag so that expose sends its event at most
 * once for that offer; setData clears the flag when the offer changes.
 */
package binder;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.recharge.RechargeData;

import app.tracking.EventReporter;

/**
 * Reports a recharge popup's offer seen (element_expose, with the offer's tracking data and the
 * screen's key), once for each offer bound.
 */
public class ExposeTracker {
    public final View anchor;
    public final String key;
    private RechargeData data;
    private boolean exposed;

    public ExposeTracker(View anchor, String key) {
        this.anchor = anchor;
        this.key = key;
    }

    public void setData(RechargeData data) {
        // Pay ids are compared as strings through String.valueOf. Null data on either side, or a
        // different id, allows a new expose.
        if (data == null || this.data == null || !String.valueOf(data.getPayId()).equals(String.valueOf(this.data.getPayId()))) {
            exposed = false;
        }
        this.data = data;
    }

    public void expose() {
        if (data == null || exposed) {
            return;
        }
        exposed = true;
        JSONObject event = new JSONObject();
        String tag = data.getPrimaryTag();
        // A tag starting with "{" is parsed as JSON and merged first, so element_id and item_id
        // written after it replace any keys of the same name.
        if (tag != null && tag.startsWith("{")) {
            event.putAll(JSON.parseObject(tag));
        }
        event.put("element_id", key);
        event.put("item_id", data.getPayId());
        EventReporter.reportEvent("element_expose", event);
    }
}
