package sensors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.ActivityUtils;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.frame.activity.BaseActivity;

import analytics.AutoUnlockOptions;
import app.tracking.EventReporter;
import concurrent.ActivityNavigator;
import logging.ErrorLogger;
import util.StringUtils;

/**
 * Builds and sends the analytics events of pages and their elements: a pooled JSON seeded with
 * the element id, the page that shows it, the sensors data that the server sent along, and the
 * options of the caller.
 */
public final class SensorsEvents {
    public static final String EVENT_ELEMENT_EXPOSE = "element_expose";
    public static final String EVENT_ELEMENT_CLICK = EventReporter.EVENT_ELEMENT_CLICK;
    public static final String EVENT_BOOK_EXPOSE = "bookExposure";
    public static final String EVENT_BOOK_CLICK = "bookClick";
    public static final String EVENT_READ_CHAPTER = "readChapter";
    public static final String EVENT_READ_DURATION = "readDuration";
    public static final String EVENT_RETURN_TO_READ = "returnToRead";

    private static final Rect SCRATCH = new Rect();

    private SensorsEvents() {
    }

    /** Whether any part of view is on screen. */
    public static boolean isVisible(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        synchronized (SCRATCH) {
            return view.getLocalVisibleRect(SCRATCH);
        }
    }

    /**
     * The page id and name of the screen behind context: the id its screen was given, the name of
     * its class. Both are null outside a screen.
     */
    public static Pair<String, String> getPageInfo(Context context) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null) {
            return new Pair<>(null, null);
        }
        String pageId = activity instanceof BaseActivity ? ((BaseActivity) activity).getPageId() : null;
        return new Pair<>(pageId, activity.getClass().getSimpleName());
    }

    /** A pooled JSON object holding element_id when elementId is not empty; release it after use. */
    public static JSONObject obtainJson(String elementId) {
        JSONObject json = ObjectPoolCenter.getInstance(JSONObject.class).create();
        json.clear();
        if (!StringUtils.isEmpty(elementId)) {
            json.put("element_id", elementId);
        }
        return json;
    }

    /** Marks json as an event of the given type (its "type"). */
    public static void fillEventInfo(JSONObject json, String type) {
        if (json != null && !StringUtils.isEmpty(type)) {
            json.put("type", type);
        }
    }

    public static void putPageInfo(JSONObject json, Pair<String, String> pageInfo) {
        if (json == null || pageInfo == null) {
            return;
        }
        if (!StringUtils.isEmpty(pageInfo.first)) {
            json.put("page_id", pageInfo.first);
        }
        if (!StringUtils.isEmpty(pageInfo.second)) {
            json.put("page_name", pageInfo.second);
        }
    }

    /** Copies the keys of sensorsData, a JSON object as text, into json; other text is ignored. */
    public static void mergeSensorsData(String sensorsData, JSONObject json) {
        if (json == null || StringUtils.isEmpty(sensorsData)) {
            return;
        }
        try {
            Object parsed = JSON.parse(sensorsData);
            if (parsed instanceof JSONObject) {
                json.putAll((JSONObject) parsed);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void putOptions(JSONObject json, AutoUnlockOptions options) {
        if (json == null || options == null) {
            return;
        }
        mergeSensorsData(options.sensorsData, json);
        mergeSensorsData(options.elementSensorsData, json);
        if (!StringUtils.isEmpty(options.bookId)) {
            json.put("book_id", options.bookId);
        }
    }

    /** Puts each pair that is not null and has a key; a null value removes nothing. */
    @SafeVarargs
    public static void putPairs(JSONObject json, Pair<String, ?>... pairs) {
        if (json == null || pairs == null) {
            return;
        }
        for (Pair<String, ?> pair : pairs) {
            if (pair != null && pair.first != null) {
                json.put(pair.first, pair.second);
            }
        }
    }

    /** sensorsData (JSON text, may be empty) with key set to value, as JSON text. */
    public static String appendJson(String sensorsData, String key, Object value) {
        JSONObject json = new JSONObject();
        mergeSensorsData(sensorsData, json);
        json.put(key, value);
        return json.toJSONString();
    }

    /**
     * An element event of page pageId: an exposure, or a click when exposure is false. The page
     * name is that of the screen behind context.
     */
    public static void track(Context context, String pageId, String elementId, String sensorsData, boolean exposure, AutoUnlockOptions options) {
        Pair<String, String> page = getPageInfo(context);
        Pair<String, String> pageInfo = new Pair<>(pageId, page.second);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = obtainJson(elementId);
                putPageInfo(json, pageInfo);
                putOptions(json, options);
                mergeSensorsData(sensorsData, json);
                report(exposure ? EVENT_ELEMENT_EXPOSE : EVENT_ELEMENT_CLICK, json);
            }
        });
    }

    public static void reportShow(Context context, String bookId, String elementId, AutoUnlockOptions options) {
        reportBook(context, EVENT_BOOK_EXPOSE, bookId, elementId, options);
    }

    public static void reportClick(Context context, String bookId, String elementId, AutoUnlockOptions options) {
        reportBook(context, EVENT_BOOK_CLICK, bookId, elementId, options);
    }

    /** A book shown or tapped in element elementId; bookId wins over the options' book. */
    private static void reportBook(Context context, String event, String bookId, String elementId, AutoUnlockOptions options) {
        Pair<String, String> pageInfo = getPageInfo(context);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = obtainJson(elementId);
                putPageInfo(json, pageInfo);
                putOptions(json, options);
                if (!StringUtils.isEmpty(bookId)) {
                    json.put("book_id", bookId);
                }
                report(event, json);
            }
        });
    }

    public static void reportChapter(JSONObject json) {
        EventReporter.reportEvent(EVENT_READ_CHAPTER, json);
    }

    public static void putFrom(JSONObject json, int from) {
        if (json != null) {
            json.put("from", from);
        }
    }

    /** Reading time in milliseconds, sent as whole seconds. */
    public static void reportDuration(JSONObject json, long duration) {
        if (json == null) {
            return;
        }
        json.put("duration", duration / 1000);
        EventReporter.reportEvent(EVENT_READ_DURATION, json);
    }

    /** The last element click reported (element_id, page_id ...), or null. */
    public static JSONObject getLastClick() {
        return EventReporter.getLastClick();
    }

    public static void reportReturn(JSONObject json) {
        EventReporter.reportEvent(EVENT_RETURN_TO_READ, json);
    }

    /**
     * An element event for a link: an exposure, or a click when exposure is false, with the
     * link's url and the position and sensors data of the params.
     */
    public static void report(Context context, String url, String elementId, boolean exposure, TrackParams params) {
        Pair<String, String> pageInfo = getPageInfo(context);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = obtainJson(elementId);
                putPageInfo(json, pageInfo);
                if (!StringUtils.isEmpty(url)) {
                    json.put("url", url);
                }
                if (params != null) {
                    mergeSensorsData(params.sensorsData, json);
                    if (params.position >= 0) {
                        json.put("position", params.position);
                    }
                }
                report(exposure ? EVENT_ELEMENT_EXPOSE : EVENT_ELEMENT_CLICK, json);
            }
        });
    }

    private static void report(String event, JSONObject json) {
        EventReporter.reportEvent(event, json);
        ObjectPoolCenter.getInstance(JSONObject.class).release(json);
    }

    public static void reportExposure(Context context, String bookId, String elementId) {
        reportShow(context, bookId, elementId, null);
    }

    public static void reportClick(Context context, String bookId, String elementId) {
        reportClick(context, bookId, elementId, null);
    }
}
