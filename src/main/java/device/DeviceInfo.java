/*
 * Writes the same device keys into either an org.json or a fastjson object. Only the org.json form
 * can throw JSONException.
 */
package device;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds the device's model, maker and system version to a report. */
public class DeviceInfo {
    public static void append(JSONObject json, boolean withSystem) throws JSONException {
        json.put("device_model", Build.MODEL);
        json.put("device_brand", Build.BRAND);
        json.put("device_manufacturer", Build.MANUFACTURER);
        // The system version and SDK level go in only when asked for, while the model, brand and
        // maker always go in.
        if (withSystem) {
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
        }
    }

    public static void append(com.alibaba.fastjson.JSONObject json, boolean withSystem) {
        json.put("device_model", Build.MODEL);
        json.put("device_brand", Build.BRAND);
        json.put("device_manufacturer", Build.MANUFACTURER);
        if (withSystem) {
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
        }
    }
}
