/*
 * Turns taps, exposures and app signals into analytics events. Public entry points drop a null
 * view, an empty id or a view with too little area on screen. They then read page info from the
 * context on the calling thread and hand a Runnable to ActivityNavigator.execute. Inside it, a
 * pooled fastjson JSONObject is filled through SensorsEvents with page info, chapter info,
 * options, merged sensors data and extra pairs, sent with EventReporter.reportEvent and released
 * to ObjectPoolCenter. Layers of overloads funnel into three cores: sendOperationPosition for
 * operation positions, sendEventSync for named events, and sendTrackCallback for
 * SensorsEvents.track. The static visibleRect is shared by every area check.
 */
package app.tracking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.ActivityUtils;
import com.tormelin.advertise.AdInfo;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.common.data.ObjectPool;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.favorite.data.HistoryData;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.util.HashMap;
import java.util.Map;

import bundle.BundleUtils;
import collection.MapUtils;
import concurrent.ActivityNavigator;
import logging.ErrorLogger;
import analytics.AutoUnlockOptions;
import sensors.SensorsEvents;
import sensors.TrackParams;
import util.StringUtils;

/**
 * 埋点上报工具类
 */
public class TrackingHelper {

    /**
     * A reading position that putChapterInfo copies into events. Its sensors data is merged,
     * non-empty book and chapter ids are added, and a chapter index of 0 or more is reported
     * one-based as read_chapter_sort.
     */
    public interface ChapterSource {
        boolean isEnabled();

        @Nullable
        String getChapterId();

        @Nullable
        String getBookId();

        int getChapterIndex();

        @Nullable
        String getSensorsData();
    }

    /**
     * Copies the source's book id, chapter id and index once at construction, so later changes to
     * the source do not reach events. It reports no sensors data and is never enabled. The source
     * must not be null.
     */
    public static class ChapterSnapshot implements ChapterSource {
        public String chapterId;
        public String bookId;
        public int chapterIndex;

        public ChapterSnapshot(ChapterSource source) {
            bookId = source.getBookId();
            chapterId = source.getChapterId();
            chapterIndex = source.getChapterIndex();
        }

        @Nullable
        @Override
        public String getChapterId() {
            return chapterId;
        }

        @Nullable
        @Override
        public String getBookId() {
            return bookId;
        }

        @Override
        public String getSensorsData() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public int getChapterIndex() {
            return chapterIndex;
        }
    }

    /**
     * Always a click, never an exposure. The eventKey becomes the position id that
     * sendOperationPosition requires.
     */
    public static void sendViewClickCallback(View view, String eventKey, AutoUnlockOptions proxy) {
        sendViewClick(view, eventKey, proxy, false);
    }

    /**
     * A tap on a book (bookId) of a list that carries tracking data (sensorsData): sent as the
     * element's click with that data; nothing when the list has none.
     */
    public static void sendViewIfNotEmpty(View view, String bookId, String sensorsData, String elementId) {
        if (TextUtils.isEmpty(sensorsData)) {
            return;
        }
        AutoUnlockOptions options = new AutoUnlockOptions();
        options.bookId = bookId;
        options.sensorsData = sensorsData;
        sendViewClickCallback(view, elementId, options);
    }

    public static void sendViewSimple(View view, String eventKey, String keySubtype, String eventKeySubtype) {
        sendViewCallback(view, eventKey, keySubtype, eventKeySubtype, null);
    }

    public static void sendViewCallback(View view, String eventKey, String keySubtype, String eventKeySubtype, AutoUnlockOptions proxy) {
        sendViewFlaggedCallback(view, eventKey, keySubtype, eventKeySubtype, false, proxy);
    }

    /**
     * The subtype is used as the position id with no sensors data, and the event is a click.
     */
    public static void sendViewOnly(View view, String subtype) {
        sendViewDefault(view, null, null, subtype);
    }

    /**
     * Whatever their names, eventKey and eventKeySubtype are merged as sensors data and book_id is
     * the position id. A list_sort of 0 adds no list_sort pair, and the event is a click.
     */
    public static void sendViewDefault(View view, String eventKey, String eventKeySubtype, String book_id) {
        if (view == null) {
            return;
        }
        sendSimpleEvent(view.getContext(), eventKey, eventKeySubtype, book_id);
    }

    public static void sendViewFlagged(View view, String eventKey, String keySubtype, String eventKeySubtype, boolean log) {
        sendViewFlaggedCallback(view, eventKey, keySubtype, eventKeySubtype, log, null);
    }

    /**
     * The boolean only switches on the 66% visibility gate. The record flag passed on to
     * SensorsEvents.track is true in every case.
     */
    public static void sendViewFlaggedCallback(View view, String eventKey, String keySubtype, String eventKeySubtype, boolean state, AutoUnlockOptions proxy) {
        if (view == null) {
            return;
        }
        if (state && !isVisibleEnough(view)) {
            return;
        }
        Context context = view.getContext();
        sendTrackCallback(context, eventKey, keySubtype, eventKeySubtype, true, proxy);
    }

    /**
     * Drops a null view or an empty subtype and tracks with record false. sendTrackCallback still
     * drops a subtype of 0.
     */
    public static void sendViewNonRecordEvent(View view, String subtype, String keySubtype, String book_id) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(subtype)) {
            return;
        }
        sendNonRecordEvent(view.getContext(), subtype, keySubtype, book_id);
    }

    /**
     * Wraps the ids in a BookChapterInfo so that putChapterInfo can add book_id and chapter_id.
     * With lastUnlocked true, the event is an exposure and key is dropped.
     */
    public static void sendViewClickBook(View view, String bookId, String chapterId, int countdownSeconds, String key, String subtype, String book_id, boolean lastUnlocked) {
        BookChapterInfo chapterInfo = new BookChapterInfo();
        chapterInfo.bookId = bookId;
        chapterInfo.setChapterId(chapterId);
        sendCountdownView(view, chapterInfo, countdownSeconds, key, subtype, book_id, lastUnlocked);
    }

    /**
     * key becomes the position id, and showOnly picks operationPositionExposure over
     * operationPositionClick. No sensors data or chapter is attached.
     */
    public static void sendViewClick(View view, String key, AutoUnlockOptions proxy, boolean showOnly) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        sendOperationPosition(context, null, null, null, key, proxy, showOnly);
    }

    public static void sendSimpleEvent(Context context, String subtype, String keySubtype, String book_id) {
        sendListSortEvent(context, subtype, keySubtype, 0, book_id, false);
    }

    /**
     * Through sendOperationEvent, subtype ends up merged as sensors data and keySubtype becomes
     * the position id. The event is always an exposure.
     */
    public static void sendPlainEvent(Context context, String subtype, String keySubtype) {
        sendOperationEvent(context, null, subtype, keySubtype, true, new Pair[0]);
    }

    /**
     * key goes in as keySubtype and eventKey as the position id, and the event is always an
     * exposure. show gates on SensorsEvents.isVisible, not on the 66% area check.
     */
    public static void sendPositionEvent(View view, String key, int position, String eventKey, boolean show) {
        if (view == null) {
            return;
        }
        if (show && !SensorsEvents.isVisible(view)) {
            return;
        }
        Context context = view.getContext();
        sendListSortEvent(context, null, key, position, eventKey, true);
    }

    /**
     * A click (or, with exposure, a view) of the element at position id positionId; the params give
     * its place in its list (none below 1) and the server's tracking data.
     */
    public static void trackViewClick(View view, String positionId, String keySubtype, boolean exposure, TrackParams params) {
        if (view == null) {
            return;
        }
        // A null params still sends the event, with no sensors data and position 0, which adds no
        // list_sort pair.
        String sensorsData = params == null ? null : params.sensorsData;
        int position = params == null ? 0 : params.position;
        sendListSortEvent(view.getContext(), sensorsData, keySubtype, position, positionId, exposure);
    }

    // The same reports under the names other screens call them by.

    /** A view seen once it is visible enough, with its sensors data, at position id positionId. */
    public static void sendViewJson(View view, String sensorsData, String positionId) {
        if (view == null) {
            return;
        }
        if (!isVisibleEnough(view)) {
            return;
        }
        sendListSortEvent(view.getContext(), null, sensorsData, 0, positionId, true);
    }

    public static void trackClick(View view, String subtype, ChapterSource chapterSource, String clickContent) {
        sendElementClickView(view, subtype, chapterSource, clickContent);
    }

    /**
     * Same order as sendCountdownView: with exposure true, the key is dropped and the event is an
     * exposure.
     */
    public static void trackClick(View view, ChapterSource chapterSource, int countdownSeconds, String key, String sensorsData, String positionId, boolean exposure) {
        sendCountdownView(view, chapterSource, countdownSeconds, key, sensorsData, positionId, exposure);
    }

    public static void trackExpose(Context context, String subtype, String keySubtype, ChapterSource chapterSource, AutoUnlockOptions proxy, boolean exposed) {
        trackElement(context, subtype, keySubtype, chapterSource, proxy, exposed);
    }

    /**
     * eventId becomes the event key and eventName the subtype passed to obtainJson. If either is
     * empty, nothing is sent.
     */
    public static void trackClick(Context context, String eventId, String eventName, String subtype, AutoUnlockOptions proxy, Pair<String, ?>... arrayOfPair) {
        sendElementTrack(context, eventId, eventName, subtype, proxy, arrayOfPair);
    }

    /** A view with a countdown seen once it is visible enough (the recharge popup). */
    public static void trackExpose(View view, ChapterSource chapterSource, int countdownSeconds, String subtype, String positionId) {
        sendVisibleCountdown(view, chapterSource, countdownSeconds, subtype, positionId);
    }

    /**
     * Sends the event named elementClose, whose JSON is obtained for keySubtype; an empty
     * keySubtype sends nothing. Example: trackClose(v, "vip_popup", null) reports elementClose
     * built from vip_popup with the current page info.
     */
    public static void trackClose(View view, String keySubtype, AutoUnlockOptions proxy) {
        sendElementClose(view, keySubtype, proxy);
    }

    /**
     * An exposure only when more than 66% of the view shows. The event carries the chapter source
     * and a click_content pair holding null.
     */
    public static void trackExposure(View view, String subtype, ChapterSource chapterSource) {
        sendElementExpose(view, subtype, chapterSource);
    }

    /** An element seen, with its sensors data, at position id positionId. */
    public static void trackExposure(View view, String sensorsData, String positionId) {
        // Goes through sendPositionEvent with show false, so there is no visibility gate, and it
        // is an exposure with no list_sort.
        sendPositionEvent(view, sensorsData, 0, positionId, false);
    }

    /** A book's view seen (exposed) or clicked, at position id positionId. */
    public static void trackExposure(View view, String bookId, String sensorsData, String positionId, boolean exposed, AutoUnlockOptions proxy) {
        if (view == null) {
            return;
        }
        // Only the book id is set on the BookChapterInfo that is passed on as the chapter source.
        BookChapterInfo chapterInfo = new BookChapterInfo();
        chapterInfo.bookId = bookId;
        sendOperationPosition(view.getContext(), chapterInfo, null, sensorsData, positionId, proxy, exposed);
    }

    /**
     * A click whose chapter source holds just the book id, with no countdown and no key.
     * sensorsData is merged and positionId is the position id.
     */
    public static void trackBookClick(View view, String bookId, String sensorsData, String positionId) {
        sendViewClickBook(view, bookId, null, 0, null, sensorsData, positionId, false);
    }

    @SafeVarargs
    public static void trackEvent(Context context, String subtype, String keySubtype, ChapterSource chapterSource, AutoUnlockOptions proxy, boolean exposed, Pair<String, ?>... pairs) {
        sendElementEvent(context, subtype, keySubtype, chapterSource, proxy, exposed, pairs);
    }

    public static void trackElement(Context context, String subtype, String keySubtype, ChapterSource chapterSource, AutoUnlockOptions proxy, boolean exposed) {
        sendElementEvent(context, subtype, keySubtype, chapterSource, proxy, exposed);
    }

    public static void trackPageEvent(Context context, String subtype, String sensorsData, String positionId) {
        sendSimpleEvent(context, subtype, sensorsData, positionId);
    }

    /** Reports event key with the page pair and extra pairs, off the calling thread. */
    @SafeVarargs
    public static void reportEvent(Pair<String, String> pageInfo, String key, String subtype, String sensorsData, AutoUnlockOptions proxy, Pair<String, ?>... pairs) {
        // The pair, the other arguments and the varargs array are read when the Runnable runs, not
        // at the call. Unlike sendElementTrack, the page info comes from the caller rather than
        // from a context.
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                sendWorkerEvent(pageInfo, key, subtype, sensorsData, proxy, pairs);
            }
        });
    }

    public static void sendTrackEvent(Context context, String subtype, String keySubtype, String book_id, boolean record) {
        sendTrackCallback(context, subtype, keySubtype, book_id, record, null);
    }

    /**
     * Drops a null context and a subtype that is empty or the literal "0". The order changes here:
     * book_id is passed to SensorsEvents.track before keySubtype.
     */
    public static void sendTrackCallback(Context context, String subtype, String keySubtype, String book_id, boolean record, AutoUnlockOptions proxy) {
        if (context == null) {
            return;
        }
        if (!StringUtils.isEmpty(subtype) && !"0".equals(subtype)) {
            SensorsEvents.track(context, subtype, book_id, keySubtype, record, proxy);
        }
    }

    /**
     * The record and non-record variants differ only in the record flag passed to
     * SensorsEvents.track.
     */
    public static void sendNonRecordEvent(Context context, String subtype, String keySubtype, String book_id) {
        sendTrackCallback(context, subtype, keySubtype, book_id, false, null);
    }

    public static void sendNonRecordCallback(Context context, String subtype, String keySubtype, String book_id, AutoUnlockOptions proxy) {
        sendTrackCallback(context, subtype, keySubtype, book_id, false, proxy);
    }

    public static void sendRecordEvent(Context context, String subtype, String keySubtype, String book_id) {
        sendRecordCallback(context, subtype, keySubtype, book_id, null);
    }

    public static void sendRecordCallback(Context context, String subtype, String keySubtype, String book_id, AutoUnlockOptions proxy) {
        sendTrackCallback(context, subtype, keySubtype, book_id, true, proxy);
    }

    @SafeVarargs
    public static void sendOperationEvent(Context context, String subtype, String keySubtype, String book_id, boolean bl, Pair<String, ?>... arrayOfPair) {
        // Passes subtype and keySubtype on as the two merged sensors data and book_id as the
        // position id, with no chapter or options.
        sendOperationPosition(context, null, subtype, keySubtype, book_id, null, bl, arrayOfPair);
    }

    public static void sendListSortEvent(Context context, String subtype, String keySubtype, int list_sort, String book_id, boolean bl) {
        // list_sort is added only when above 0; for example, 3 gives list_sort=3. For 0 or less,
        // the varargs array holds a single null entry rather than being empty.
        sendOperationPosition(context, null, subtype, keySubtype, book_id, null, bl, list_sort > 0 ? new Pair<>("list_sort", list_sort) : null);
    }

    public static void sendVisibleClick(View view, String subtype, AutoUnlockOptions proxy) {
        if (view == null) {
            return;
        }
        // Requires strictly more than 66% of the view's area on screen, then sends an exposure
        // with subtype as the position id.
        if (!isAreaVisible(view, 66)) {
            return;
        }
        sendViewClick(view, subtype, proxy, true);
    }

    public static void sendVisibleCountdown(View view, ChapterSource chapterSource, int countdownSeconds, String subtype, String book_id) {
        if (view == null) {
            return;
        }
        if (!isAreaVisible(view, 66)) {
            return;
        }
        // Always an exposure, so no key is sent. A positive countdownSeconds is attached as
        // countdown.
        sendCountdownView(view, chapterSource, countdownSeconds, null, subtype, book_id, true);
    }

    public static void sendCountdownView(View view, ChapterSource chapterSource, int countdownSeconds, String key, String subtype, String book_id, boolean lastUnlocked) {
        // The view's context is read without a null check, so callers must pass a non-null view.
        Context context = view.getContext();
        // With lastUnlocked true, the key is replaced by null and the event is an exposure.
        // Example: countdownSeconds 30 adds countdown=30, while 0 adds nothing.
        sendOperationPosition(context, chapterSource, lastUnlocked ? null : key, subtype, book_id, null, lastUnlocked,
                countdownSeconds > 0 ? new Pair<>("countdown", countdownSeconds) : null);
    }

    public static void sendPositionDefault(View view, String eventKey, String subtype) {
        sendPositionView(view, eventKey, 0, subtype);
    }

    public static void sendPositionView(View view, String eventKey, int listSort, String eventKeySubtype) {
        sendPositionEvent(view, eventKey, listSort, eventKeySubtype, false);
    }

    @SafeVarargs
    public static void sendOperationPosition(Context context, ChapterSource chapterSource, String subtype, String keySubtype, String book_id, AutoUnlockOptions proxy, boolean bl, Pair<String, ?>... arrayOfPair) {
        // Every event here needs a position id, so an empty book_id is dropped before any page
        // lookup.
        if (StringUtils.isEmpty(book_id)) {
            return;
        }
        // Read on the calling thread, so the event reflects the page shown at the call rather than
        // the page when the Runnable later runs.
        Pair<String, String> callbackIds = SensorsEvents.getPageInfo(context);
        // The page-bound position is only reported on the page whose first id is the literal
        // 100554; anywhere else it is dropped.
        if (OperationPositions.PAGE_BOUND_POSITION.id.equals(book_id) && !"100554".equals(callbackIds.first)) {
            return;
        }
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject object = SensorsEvents.obtainJson(book_id);
                putChapterInfo(chapterSource, object);
                AutoUnlockOptions opts = proxy;
                // Options are applied only when present. sendEventSync, by contrast, passes proxy
                // on even when it is null.
                if (opts != null) SensorsEvents.putOptions(object, opts);
                SensorsEvents.putPageInfo(object, callbackIds);
                // Runs after putPageInfo, so any page_id or page_name written before this point is
                // removed. The pageless position is reported without them.
                if (OperationPositions.PAGELESS_POSITION.id.equals(book_id)) {
                    object.remove("page_id");
                    object.remove("page_name");
                }
                SensorsEvents.mergeSensorsData(subtype, object);
                SensorsEvents.mergeSensorsData(keySubtype, object);
                SensorsEvents.putPairs(object, arrayOfPair);
                EventReporter.reportEvent(bl ? "operationPositionExposure" : "operationPositionClick", object);
                // The pooled object is released once reportEvent has returned and must not be used
                // after that.
                ObjectPoolCenter.getInstance(JSONObject.class).release(object);
            }
        });
    }

    public static void sendVisibleExposure(View view, ChapterSource chapterSource, int chapterIndex, String eventKey, String keySubtype, boolean visibleEnough) {
        if (view == null) {
            return;
        }
        // With visibleEnough false, the view is only null-checked, which is how both
        // sendViewExposure overloads call it.
        if (visibleEnough && !isAreaVisible(view, 66)) {
            return;
        }
        Context context = view.getContext();
        sendRechargeExposure(context, chapterSource, chapterIndex, eventKey, keySubtype);
    }

    /**
     * Both sendViewExposure overloads skip the visibility gate and end in sendRechargeExposure,
     * where chapterIndex is reported as countdown.
     */
    public static void sendViewExposureBook(View view, ChapterSource chapterSource, int chapterIndex, String eventKey, String keySubtype) {
        sendVisibleExposure(view, chapterSource, chapterIndex, eventKey, keySubtype, false);
    }

    public static void sendViewExposure(View view, int chapterIndex, String eventKey, String keySubtype) {
        sendVisibleExposure(view, null, chapterIndex, eventKey, keySubtype, false);
    }

    public static void sendElementClickView(View view, String subtype, ChapterSource chapterSource, String clickContent) {
        sendElementView(view, subtype, chapterSource, false, clickContent);
    }

    public static void sendElementCallback(View view, String subtype, String keySubtype, boolean exposed, AutoUnlockOptions proxy) {
        sendElementFull(view, subtype, keySubtype, exposed, null, proxy);
    }

    public static void sendElementClose(View view, String keySubtype, AutoUnlockOptions proxy) {
        sendElementTrackView(view, "elementClose", keySubtype, null, proxy);
    }

    public static void sendElementExpose(View view, String subtype, ChapterSource chapterSource) {
        sendElementView(view, subtype, chapterSource, true, null);
    }

    /**
     * The event always gets a click_content pair, which holds null when clickContent is null, as
     * on the expose path from sendElementExpose.
     */
    public static void sendElementView(View view, String subtype, ChapterSource chapterSource, boolean exposed, String clickContent) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(subtype)) {
            return;
        }
        if (exposed && !isAreaVisible(view, 66)) {
            return;
        }
        Context context = ActivityUtils.getContext(view);
        Pair param = new Pair<>("click_content", clickContent);
        sendElementEvent(context, subtype, null, chapterSource, null, exposed, new Pair[]{param});
    }

    /**
     * Same gates as sendElementView, but it takes keySubtype and options and adds no pairs.
     * sendElementCallback passes no chapter source.
     */
    public static void sendElementFull(View view, String subtype, String keySubtype, boolean exposed, ChapterSource chapterSource, AutoUnlockOptions proxy) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(subtype)) {
            return;
        }
        if (exposed && !isAreaVisible(view, 66)) {
            return;
        }
        Context context = view.getContext();
        sendElementEvent(context, subtype, keySubtype, chapterSource, proxy, exposed, new Pair[0]);
    }

    @SafeVarargs
    public static void sendElementEvent(Context context, String subtype, String keySubtype, ChapterSource chapterSource, AutoUnlockOptions proxy, boolean exposed, Pair<String, ?>... arrayOfPair) {
        if (StringUtils.isEmpty(subtype)) {
            return;
        }
        // Page info is read now, on the calling thread. exposed picks element_expose over
        // element_click. subtype is the base for obtainJson, and keySubtype is merged as sensors
        // data.
        Pair<String, String> pair = SensorsEvents.getPageInfo(context);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                sendEventSync(pair, exposed ? "element_expose" : "element_click", subtype, keySubtype, chapterSource, proxy, arrayOfPair);
            }
        });
    }

    public static void sendElementTrackView(View view, String subtype, String eventKey, String eventKeySubtype, AutoUnlockOptions proxy) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        sendElementTrack(context, subtype, eventKey, eventKeySubtype, proxy, new Pair[0]);
    }

    @SafeVarargs
    public static void sendElementTrack(Context context, String eventId, String eventName, String subtype, AutoUnlockOptions proxy, Pair<String, ?>... arrayOfPair) {
        if (StringUtils.isEmpty(eventName)) {
            return;
        }
        if (StringUtils.isEmpty(eventId)) {
            return;
        }
        Pair<String, String> pair = SensorsEvents.getPageInfo(context);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                sendWorkerEvent(pair, eventId, eventName, subtype, proxy, arrayOfPair);
            }
        });
    }

    public static void sendPushClick(String pushTitle, String contentName, String payload) {
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                // The title and content name are added only when non-empty. The payload is merged
                // as sensors data before pushClick is sent.
                JSONObject json = ObjectPoolCenter.getInstance(JSONObject.class).create();
                if (!StringUtils.isEmpty(pushTitle)) {
                    json.put("push_title", pushTitle);
                }
                if (!StringUtils.isEmpty(contentName)) {
                    json.put("content_name", contentName);
                }
                SensorsEvents.mergeSensorsData(payload, json);
                EventReporter.reportEvent("pushClick", json);
                ObjectPoolCenter.getInstance(JSONObject.class).release(json);
            }
        });
    }

    public static void sendAppLaunch(boolean launchedFromBackground, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = ObjectPoolCenter.getInstance(JSONObject.class).create();
                // start_type is 0 for a launch from the background and 1 otherwise. An empty data
                // string returns before any work is queued.
                json.put("start_type", launchedFromBackground ? 0 : 1);
                json.put("app_module", data);
                EventReporter.reportEvent("appLaunch", json);
                ObjectPoolCenter.getInstance(JSONObject.class).release(json);
            }
        });
    }

    public static void sendAdTrack(AdInfo adInfo, Map<String, Object> payload, int position) {
        if (adInfo == null) {
            return;
        }
        if (payload == null) {
            return;
        }
        // No event is built in this method. A null ad or a null payload map skips the call to
        // AdEventParams.
        AdEventParams.INSTANCE.putAdParams(adInfo, payload, position);
    }

    public static void sendH5BackToApp(Context context, String dedupeKey, String subtype, ChapterSource chapterSource, boolean success) {
        if (context == null) {
            return;
        }
        Pair<String, String> pair = SensorsEvents.getPageInfo(context);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                // subtype is merged as sensors data over a JSON base obtained for null. status
                // carries the Chinese success or failure label. task_id is added only for a
                // non-empty dedupeKey; otherwise the array holds a null entry.
                sendEventSync(pair, "H5BackToApp", null, subtype, chapterSource, null,
                        new Pair<>("status", success ? "任务成功" : "任务失败"),
                        StringUtils.isEmpty(dedupeKey) ? null : new Pair<>("task_id", dedupeKey));
            }
        });
    }

    public static void reportTraversalError(Throwable throwable) {
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                EventReporter.reportThrowable(throwable, null, 6, "Traversal");
            }
        });
    }

    public static void sendReaderRecreate(@NonNull Bundle savedInstanceState, @NonNull Intent intent) {
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                // Both the saved state and the intent's extras are turned to text with BundleUtils
                // and sent as one diagnostic tagged reader_recreate.
                HashMap params = MapUtils.hashMapOf("subtype", "reader_recreate");
                params.put("bundle", BundleUtils.stringify(savedInstanceState));
                params.put("intent", BundleUtils.stringify(intent.getExtras()));
                EventReporter.reportDiagnostic(params);
            }
        });
    }

    public static void sendExecuteAction(@NonNull NdActionHandler.ActionParams entityData, int chapterCount, @NonNull Book urlInfo, @Nullable HistoryData historyData, @Nullable BookShelfItem shelfItem) {
        // The raw url is read and checked on the calling thread; with no url, nothing is queued.
        String intent = entityData.getRawUrl();
        if (StringUtils.isEmpty(intent)) {
            return;
        }
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                HashMap params = MapUtils.hashMapOf("subtype", "execute_action");
                params.put("intent", intent);
                params.put("chapterIndex", chapterCount);
                // If filling or serialising the bundle throws, the error is logged and its stack
                // trace text becomes the bundle value, so the diagnostic is still sent.
                try {
                    ObjectPool pool = ObjectPoolCenter.getInstance(JSONObject.class);
                    JSONObject bundle = (JSONObject) pool.create();
                    bundle.put("urlInfo", urlInfo);
                    bundle.put("historyData", historyData);
                    bundle.put("entity", entityData);
                    bundle.put("shelfItem", shelfItem);
                    params.put("bundle", bundle.toJSONString());
                    pool.release(bundle);
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    params.put("bundle", Log.getStackTraceString(e));
                }
                EventReporter.reportDiagnostic(params);
            }
        });
    }

    @SafeVarargs
    @WorkerThread
    public static void sendWorkerEvent(Pair<String, String> pair, String key, String subtype, String eventKeySubtype, final AutoUnlockOptions proxy, Pair<String, ?>... arrayOfPair) {
        // Same as sendEventSync without a chapter source. Callers already hold the page info pair.
        sendEventSync(pair, key, subtype, eventKeySubtype, null, proxy, arrayOfPair);
    }

    @SafeVarargs
    @WorkerThread
    public static void sendEventSync(Pair<String, String> pair, String key, String subtype, String eventKeySubtype, ChapterSource chapterSource, final AutoUnlockOptions proxy, Pair<String, ?>... arrayOfPair) {
        // key is the event name, and an empty key sends nothing. subtype is the base passed to
        // obtainJson; eventKeySubtype is merged as sensors data after page, chapter and options.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        JSONObject json = SensorsEvents.obtainJson(subtype);
        SensorsEvents.putPageInfo(json, pair);
        putChapterInfo(chapterSource, json);
        SensorsEvents.putOptions(json, proxy);
        SensorsEvents.mergeSensorsData(eventKeySubtype, json);
        // A null array is skipped. An array with null entries, as sendRechargeExposure and
        // sendH5BackToApp pass, goes to putPairs as it is.
        if (arrayOfPair != null) {
            SensorsEvents.putPairs(json, arrayOfPair);
        }
        EventReporter.reportEvent(key, json);
        // The pooled object is handed back right after reporting and must not be kept.
        ObjectPoolCenter.getInstance(JSONObject.class).release(json);
    }

    public static void sendRechargeExposure(Context context, ChapterSource chapterSource, int chapterIndex, String eventKey, final String keySubtype) {
        final Pair<String, String> pair = SensorsEvents.getPageInfo(context);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                // chapterIndex is sent as countdown only when positive; for example, 15 gives
                // countdown=15. keySubtype is the JSON base and eventKey is merged as sensors
                // data.
                sendEventSync(pair, "rechargeExposure", keySubtype, eventKey, chapterSource, null,
                        chapterIndex <= 0 ? null : new Pair<>("countdown", chapterIndex));
            }
        });
    }

    public static void putChapterInfo(ChapterSource chapterSource, JSONObject data) {
        if (data == null) {
            return;
        }
        if (chapterSource == null) {
            return;
        }
        String bookId = chapterSource.getBookId();
        String chapterId = chapterSource.getChapterId();
        // Sensors data from the source is merged before the ids. Ids are written only when
        // non-empty, so an empty id leaves whatever the merged data set.
        SensorsEvents.mergeSensorsData(chapterSource.getSensorsData(), data);
        addBookChapterIds(data, bookId, chapterId);
        int readChapterIndex = chapterSource.getChapterIndex();
        // The index is zero-based, and -1 or lower is left out. Example: index 0 gives
        // read_chapter_sort 1, and index 9 gives 10.
        if (readChapterIndex > -1) {
            data.put("read_chapter_sort", readChapterIndex + 1);
        }
    }

    /**
     * A fastjson JSONObject is a Map<String, Object>, which is how putChapterInfo passes its event
     * object here.
     */
    public static void addBookChapterIds(Map<String, Object> params, String bookId, String chapterId) {
        if (params == null) {
            return;
        }
        if (!StringUtils.isEmpty(bookId)) {
            params.put("book_id", bookId);
        }
        if (!StringUtils.isEmpty(chapterId)) {
            params.put("chapter_id", chapterId);
        }
    }

    /**
     * Applies the fixed 66 percent that every isAreaVisible call in this class uses.
     */
    public static boolean isVisibleEnough(View view) {
        return isAreaVisible(view, 66);
    }

    // 可见面积占比需超过 minVisibilityPercent%
    public static boolean isAreaVisible(View view, int minVisibilityPercent) {
        if (view == null) {
            return false;
        }
        // getLocalVisibleRect fills the shared visibleRect. It returns false when no part of the
        // view is on screen, which counts as not visible.
        if (!view.getLocalVisibleRect(visibleRect)) {
            return false;
        }
        // Both sides are scaled by 100 so the comparison needs no division, and the test is
        // strict. Example: a 200x100 view with 200x70 visible gives 1,400,000 > 1,320,000, so it
        // is true; with 200x66 visible, both sides are 1,320,000, so it is false. The int products
        // stay in range only while width times height is under about 21 million pixels.
        int visibleArea = visibleRect.width() * visibleRect.height() * 100;
        int requiredArea = view.getWidth() * minVisibilityPercent * view.getHeight();
        return visibleArea > requiredArea;
    }

    /**
     * One rect is shared by every isAreaVisible call and overwritten on each check, so calls from
     * more than one thread at a time would clash.
     */
    public static Rect visibleRect = new Rect();

}
