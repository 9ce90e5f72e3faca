/*
 * Tests the analytics path into the SensorsData SDK's recorded events. EventReporter and
 * AnalyticsSa's sink forward events with the client's values, and a SaAnalyticsImpl given only an
 * app id reports nothing. AnalyticsHelper.trackAppLaunch sends nothing for true with an empty
 * module. NetWorkErrorProxy reports some failed requests and not others, by the URL's actionid.
 * The recorded events pile up for the whole run, so tests look for the newest event by name.
 */
package com.tormelin.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tormelin.AppSettings;
import com.tormelin.analytics.saanalytics.SaAnalyticsImpl;
import com.tormelin.common.AnalyticsKeys;
import com.tormelin.net.utils.ConnectException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.tracking.EventReporter;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSaTest {

    /** The sink starts once, with the values of its start: each test starts it on its own app. */
    @Before
    public void startTheSinkAnew() throws Exception {
        java.lang.reflect.Field sink = AnalyticsSa.class.getDeclaredField("sink");
        sink.setAccessible(true);
        sink.set(null, null);
    }

    /**
     * Searches from the end, so it returns the newest event with that name, or null if none was
     * recorded.
     */
    private static SensorsDataAPI.Event last(String name) {
        List<SensorsDataAPI.Event> events = SensorsDataAPI.StandIn.events();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    public void anAppEventGoesThroughTheSinkToTheSdkWithTheClientsValues() throws Exception {
        JSONObject data = new JSONObject();
        data.put("book_id", "9001");
        EventReporter.reportEvent("element_click", data);
        SensorsDataAPI.Event event = last("element_click");
        assertNotNull(event);
        assertEquals("9001", event.properties.getString("book_id"));
        // The channel is not in the caller's data; the sink adds it from AppSettings.
        assertEquals(AppSettings.getChannelName(), event.properties.getString("channel"));

        // reportRead's second argument arrives as the refer property.
        AnalyticsSa.getSink().reportRead(new org.json.JSONObject().put("book_id", "8003"), "shelf");
        SensorsDataAPI.Event read = last("read");
        assertEquals("shelf", read.properties.getString("refer"));
        assertEquals("8003", read.properties.getString("book_id"));
    }

    @Test
    public void aSinkStartedWithoutItsRequiredValuesReportsNothing() throws Exception {
        SaAnalyticsImpl sink = new SaAnalyticsImpl();
        Map<String, String> params = new HashMap<>();
        params.put(AnalyticsKeys.KEY_APP_ID, "1");
        // Only KEY_APP_ID is given, so the sink lacks values it needs and must drop the event.
        sink.init(RuntimeEnvironment.getApplication(), params);
        sink.reportEvent("unstarted", new org.json.JSONObject());
        // The event name is unique to this test, so null shows that nothing was sent.
        assertNull(last("unstarted"));
    }

    @Test
    public void theHelpersLaunchEventGoesOutOnlyWithItsModule() throws Exception {
        int before = SensorsDataAPI.StandIn.events().size();
        // true with an empty module sends nothing, so the event count must stay the same.
        AnalyticsHelper.trackAppLaunch(true, "");
        assertEquals(before, SensorsDataAPI.StandIn.events().size());
        AnalyticsHelper.trackAppLaunch(false, "shelf");
        SensorsDataAPI.Event launch = last("appLaunch");
        // false with module shelf gives start_type 1 and app_module shelf.
        assertEquals(1, launch.properties.getInt("start_type"));
        assertEquals("shelf", launch.properties.getString("app_module"));
    }

    @Test
    public void aFailedRequestIsReportedOnlyWithItsProtocol() throws Exception {
        NetWorkErrorProxy proxy = new NetWorkErrorProxy();
        // a (actionid 1012) and b (no actionid) must not be reported; c (actionid 8001, code 502)
        // must be.
        proxy.onNetWorkError("http://host/api?actionid=1012&x=1", new ConnectException(500, "a"));
        proxy.onNetWorkError("http://host/api?x=1", new ConnectException(500, "b"));
        proxy.onNetWorkError("http://host/api?actionid=8001", new ConnectException(502, "c"));
        SensorsDataAPI.Event event = last(AnalyticsSa.EVENT_NETWORK_ERROR);
        // actionid comes from the URL's query and errcode from the exception's code.
        assertEquals("8001", event.properties.getString("actionid"));
        assertEquals(502, event.properties.getInt("errcode"));
        for (SensorsDataAPI.Event e : SensorsDataAPI.StandIn.events()) {
            // Other requests of this run may fail too: only a and b must not be there.
            assertTrue(!e.name.equals(AnalyticsSa.EVENT_NETWORK_ERROR)
                    || !"a".equals(e.properties.optString("errmsg")) && !"b".equals(e.properties.optString("errmsg")));
        }
    }
}
