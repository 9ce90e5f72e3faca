package books;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * The analytics properties of an order, as JSON text, that the pay page reports when the order
 * starts and when the back end creates it: the user, the pay way, the item and the page the
 * purchase came from, with the properties (JSON text) that the link gave.
 */
public final class OrderEventJson {
    private OrderEventJson() {
    }

    public static String buildOrderStartJson(Activity activity, String itemId, String payType,
                                             String productType, String account, String userName,
                                             String sensorsData, String rechargeSensorsData,
                                             String orderUuid) {
        JSONObject json = baseJson(activity, payType, account, userName);
        sensors.SensorsEvents.mergeSensorsData(sensorsData, json);
        sensors.SensorsEvents.mergeSensorsData(rechargeSensorsData, json);
        json.put("item_id", itemId);
        json.put("product_type", productType);
        json.put("uuid", orderUuid);
        return json.toJSONString();
    }

    public static String buildOrderCreateJson(Activity activity, String elementId, String paySource,
                                              String payType, int payChannelId, String account,
                                              String userName, String rechargeSensorsData,
                                              String extraData) {
        JSONObject json = baseJson(activity, payType, account, userName);
        sensors.SensorsEvents.mergeSensorsData(rechargeSensorsData, json);
        sensors.SensorsEvents.mergeSensorsData(extraData, json);
        if (elementId != null && !elementId.isEmpty()) {
            json.put("element_id", elementId);
        }
        json.put("pay_source", paySource);
        json.put("pay_channel_id", payChannelId);
        return json.toJSONString();
    }

    private static JSONObject baseJson(Activity activity, String payType, String account, String userName) {
        JSONObject json = new JSONObject();
        sensors.SensorsEvents.putPageInfo(json, sensors.SensorsEvents.getPageInfo(activity));
        json.put("zffs", payType);
        json.put("account", account);
        json.put("user_name", userName);
        return json;
    }
}
