package app.point;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import sensors.SensorsEvents;

/**
 * The tracking side of a purchase: the order record that goes with a third-party payment, and
 * whether a pay element was seen.
 */
public final class BuyPoint {
    private BuyPoint() {
    }

    /**
     * The order record that the payment carries back to the server: where it was bought (page and
     * element), the pay channel, the buyer, and the sensors data and extra fields of the caller.
     */
    public static String buildOrderAction(Activity activity, String elementId, String packageId, String payChannel,
                                          int payChannelId, String account, String nickName,
                                          String rechargeSensorsData, JSONObject ext) {
        JSONObject order = new JSONObject();
        Pair<String, String> page = SensorsEvents.getPageInfo(activity);
        order.put("page_id", page.first);
        order.put("page_name", page.second);
        order.put("element_id", elementId);
        order.put("package_id", packageId);
        order.put("zffs", payChannel);
        order.put("zffs_id", payChannelId);
        order.put("account", account);
        order.put("nick_name", nickName);
        if (rechargeSensorsData != null && !rechargeSensorsData.isEmpty()) {
            order.put("recharge_sensors_data", rechargeSensorsData);
        }
        if (ext != null) {
            order.putAll(ext);
        }
        return order.toJSONString();
    }

    /** Whether any part of view is on screen, so that its exposure counts. */
    public static boolean isExposed(View view) {
        return SensorsEvents.isVisible(view);
    }

    /** The page id and name of the screen behind context. */
    public static Pair<String, String> getPageInfo(Context context) {
        return SensorsEvents.getPageInfo(context);
    }
}
