/*
 * Holds one app-wide retention count-down in static fields and pushes it to every registered
 * listener. startCountDown sets the end time and response and notifies everyone, and reset clears
 * both and notifies with 0 and null. A newly added listener is told the current value only while
 * it is still running. reportRecharge separately sends an exposure report built from a response's
 * sensors data.
 */
package countdown;

import android.view.View;

import app.tracking.TrackingHelper;

import strings.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CountDownManager {

    /**
     * The end time in epoch milliseconds; 0 after reset.
     */
    public static long endTime;
    public static Response_3709 response;
    /**
     * Listeners are added without a duplicate check, so one added twice is notified twice.
     */
    public static List<CountDownListener> listeners = new ArrayList<>();

    /**
     * Clears the count-down and tells every listener that it ended.
     */
    public static void reset() {
        response = null;
        endTime = 0;
        notifyListeners();
    }

    public static void notifyListener(CountDownListener countDownListener) {
        if (countDownListener == null)
            return;

        // Passes the current shared values, not a snapshot.
        countDownListener.onCountDownUpdate(endTime, response);
    }

    public static void notifyListeners() {
        for (CountDownListener listener : listeners) {
            notifyListener(listener);
        }
    }

    public static void addListener(CountDownListener countDownListener) {
        if (countDownListener == null)
            return;

        listeners.add(countDownListener);
        // An expired count-down or a missing response is not pushed to a new listener.
        if (endTime > System.currentTimeMillis() && response != null)
            notifyListener(countDownListener);
    }

    /**
     * Sends an exposure report with element_type set to the given value.
     */
    public static void reportRecharge(View icon, int position, Response_3709 response,String channelId,int elementType) {
        if (response == null) {
            return;
        }

        String ndAction = response.ndAction;
        final String rechargeSensorsData;

        // Without an ndAction the data comes from the retention card; a missing card gives "".
        if (StringUtils.isEmpty(ndAction)) {
            CardInfo rightBonusRetention = response.rightBonusRetention;
            rechargeSensorsData = rightBonusRetention != null ? rightBonusRetention.rechargeSensorsData : "";
        } else {
            String sensorsDataParam;
            try {
                NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(ndAction, null);
                // The parameter is URL-decoded; a missing parameter, an unparsable action or a
                // decode error gives "".
                sensorsDataParam = URLDecoder.decode(params.getParam("rechargesensorsdata"), "UTF-8");
            } catch (Throwable e) {
                sensorsDataParam = "";
            }
            rechargeSensorsData = sensorsDataParam;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(rechargeSensorsData);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject == null) {
            // Unparsable or empty data falls back to an empty pooled object.
            jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
            jsonObject.clear();
        }
        jsonObject.put("element_type", elementType);
        String eleElement = jsonObject.toJSONString();
        // The object is serialised before it goes back to the pool.
        ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
        TrackingHelper.sendViewExposure(icon, position, eleElement, channelId);
    }

    /** A screen that shows the count-down registers as its listener. */
    public static void register(CountDownListener countDownListener) {
        addListener(countDownListener);
    }

    /**
     * Undoes register.
     */
    public static void unregister(CountDownListener countDownListener) {
        removeListener(countDownListener);
    }

    public static void removeListener(CountDownListener countDownListener) {
        if (countDownListener == null)
            return;

        // Removes one matching entry.
        listeners.remove(countDownListener);
    }

    /**
     * Starts a count-down of the given seconds; while LimitFreeCountDown is suspended it returns
     * and keeps the earlier values.
     */
    public static void startCountDown(int countDownSeconds, Response_3709 response) {
        if (LimitFreeCountDown.isSuspended()) {
            // 暂停时，不处理
            return;
        }
        CountDownManager.response = response;
        // For example, 30 seconds gives an end time of now + 30,000 ms.
        endTime = System.currentTimeMillis() + countDownSeconds * 1000;

        notifyListeners();
    }

}
