/*
 * Exercises SensorsEvents' JSON helpers and its last-click record. The first test builds an event
 * object with obtainJson, then merges option fields, a sensors-data string and key/value pairs
 * into it, and checks which values win. The second test fires a tracked click and polls until it
 * shows up as the last click, then checks that the returned object is a copy.
 */
package sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AutoUnlockOptions;

@RunWith(RobolectricTestRunner.class)
public class SensorsEventsTest {

    @Test
    public void optionsAndPairsAreMergedAndBadSensorsDataIsIgnored() {
        JSONObject json = SensorsEvents.obtainJson("e1");
        AutoUnlockOptions options = new AutoUnlockOptions.Builder().options;
        options.bookId = "b9";
        // The sensors data also holds book_id "old"; the expected "b9" shows that the options'
        // bookId wins, while "tab" from the sensors data is still kept.
        options.sensorsData = "{\"book_id\":\"old\",\"tab\":2}";
        SensorsEvents.putOptions(json, options);
        // An unparseable string is expected to leave the object as it was, with no exception.
        SensorsEvents.mergeSensorsData("not json", json);
        // A null pair follows the real one; only list_sort is then checked.
        SensorsEvents.putPairs(json, new Pair<>("list_sort", 3), null);
        assertEquals("e1", json.getString("element_id"));
        assertEquals("b9", json.getString("book_id"));
        assertEquals(2, json.getIntValue("tab"));
        assertEquals(3, json.getIntValue("list_sort"));
        // appendJson adds the key to an existing JSON string, keeping "a" ahead of the new key.
        assertEquals("{\"a\":1,\"list_sort\":4}", SensorsEvents.appendJson("{\"a\":1}", "list_sort", 4));
    }

    @Test
    public void theLastClickIsACopyThatOutlivesThePooledObject() throws Exception {
        SensorsEvents.track(RuntimeEnvironment.getApplication(), "10005", "e7", null, false, null);
        JSONObject click = null;
        // The click may not be recorded at once, so the loop polls every 20 ms, for up to 30
        // seconds, until the last click carries element id e7.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            click = SensorsEvents.getLastClick();
            if (click != null && "e7".equals(click.getString("element_id"))) {
                break;
            }
            Thread.sleep(20);
        }
        assertNotNull(click);
        assertEquals("10005", click.getString("page_id"));
        // Clearing the returned object must not empty the stored last click, so getLastClick has
        // to hand out a copy.
        click.clear();
        assertFalse(SensorsEvents.getLastClick().isEmpty());
        // obtainJson with a null id must not carry an element_id over from an earlier event.
        assertNull(SensorsEvents.obtainJson(null).get("element_id"));
    }
}
