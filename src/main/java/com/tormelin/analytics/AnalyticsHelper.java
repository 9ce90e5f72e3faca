/*
 * Turns clicks and exposures in the reading UI into analytics events. Thin wrappers return early
 * on a null view. For exposures they also require more than 66% of the view's area to be visible.
 * Operation, list and chapter events then go through trackOperationEvent, which reads page info
 * from the context and hands a runnable to ActivityNavigator.execute; that runnable fills a
 * JSONObject from the pool and sends it with AnalyticsSa.trackEvent. Page-keyed events go through
 * sendTrackEvent to SensorsEvents.track. Every visibility check writes into one shared static
 * Rect.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.ActivityUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.ObjectPoolCenter;

import analytics.AutoUnlockOptions;
import app.tracking.OperationPositions;
import concurrent.ActivityNavigator;
import sensors.SensorsEvents;

/**
 * SA埋点帮助类
 */
public class AnalyticsHelper {

    /**
     * Exposures pass page_id as null and keep only pageName. A countdown of 0 or less leaves the
     * single pair slot null, so only a positive countdown adds a "countdown" field.
     */
    public static void trackChapterOperation(View view, BookChapterInfo bookChapterInfo, int countdown, String page_id, String page_name, String event_id, boolean isExposure) {
        Pair<String, Object> countdownPairs = null;
        if (countdown > 0)
            countdownPairs = new Pair<>("countdown", countdown);
        Pair<String, Object>[] pairs = new Pair[]{countdownPairs};
        trackOperationEvent(view.getContext(), bookChapterInfo, isExposure ? null : page_id, page_name, event_id, null, isExposure, pairs);
    }

    /**
     * Chapter info, page id and page name stay null here, so trackOperationEvent takes page data
     * only from the context's page info, plus the given options.
     */
    public static void trackOperation(View view, String event_id, AutoUnlockOptions data, boolean isExposure) {
        if (view == null)
            return;
        trackOperationEvent(view.getContext(), null, null, null, event_id, data, isExposure);
    }

    /**
     * 章节点击事件
     *
     * @param context      视图
     * @param bookId       书籍id
     * @param chapterIndex 初始相对书籍开始的章节中数
     * @param countdown    倒计时
     * @param pageId       埋点定义的id
     * @param pageName     埋点定义的pageName
     * @param eventId      埋点定义的事件Id
     * @param isExposure   是否曝光事件
     */
    public static void trackChapterPosition(View context, String bookId, String chapterIndex, int countdown, String pageId, String pageName, String eventId, boolean isExposure) {
        BookChapterInfo bookChapterInfo = new BookChapterInfo();
        bookChapterInfo.bookId = bookId;
        // An unparsable chapterIndex becomes -1, which fillChapterInfo skips. For example "4"
        // becomes 4 and is later reported as read_chapter_sort 5.
        bookChapterInfo.chapterIndex = com.tormelin.mainutil.mutil.NumberUtils.parseInt(chapterIndex, -1);
        trackChapterOperation(context, bookChapterInfo, countdown, pageId, pageName, eventId, isExposure);
    }

    /**
     * 点击
     *
     * @param context  上下文
     * @param page_id
     * @param pageName
     * @param event_id
     */
    public static void trackListClick(Context context, String page_id, String pageName, String event_id) {
        // A list_sort of 0 means trackListPosition adds no list_sort pair.
        trackListPosition(context, page_id, pageName, 0, event_id, false);
    }

    /**
     * 点击
     *
     * @param view
     * @param event_id
     */
    public static void trackViewClick(View view, String event_id) {
        // Page id and page name are both null, so the event carries only the page info taken from
        // the view's context.
        trackViewEvent(view, null, null, event_id);
    }

    /**
     * 含有Item的点击
     *
     * @param view      上下文
     * @param event_id
     * @param trackData
     */
    public static void trackOperationClick(View view, String event_id, AutoUnlockOptions trackData) {
        trackOperation(view, event_id, trackData, false);
    }

    /**
     * 点击
     *
     * @param view
     * @param page_id
     * @param pageName
     * @param event_id
     */
    public static void trackViewEvent(View view, String page_id, String pageName, String event_id) {
        if (view == null) {
            return;
        }
        trackListClick(view.getContext(), page_id, pageName, event_id);
    }

    /**
     * 曝光
     *
     * @param context
     * @param pageName
     * @param event_id
     */
    public static void trackExposure(Context context, String pageName, String event_id) {
        // Sent as an exposure with no visibility check, because only a Context is available. No
        // extra pairs are given, so the varargs array is empty.
        trackExposureWithPairs(context, null, pageName, event_id, true);
    }

    public static void trackChapterExposure(View view, BookChapterInfo bookChapterInfo, int countdown, String pageName, String event_id) {
        if (view == null) {
            return;
        }

        // A chapter exposure counts only when more than 66% of the view area is visible;
        // isAreaVisible shows the arithmetic.
        if (!isAreaVisible(view, 66)) {
            return;
        }

        trackChapterOperation(view, bookChapterInfo, countdown, null, pageName, event_id, true);
    }

    /**
     * 含有item的点击
     *
     * @param view      上下文
     * @param pageName
     * @param list_sort
     * @param event_id
     */
    public static void trackListClickAt(View view, String pageName, int list_sort, String event_id) {
        trackListEvent(view, pageName, list_sort, event_id, false);
    }

    /**
     * 含有item的特殊封装
     *
     * @param view
     * @param pageName
     * @param list_sort
     * @param event_id
     * @param isExposure
     */
    public static void trackListEvent(View view, String pageName, int list_sort, String event_id, boolean isExposure) {
        if (view == null) {
            return;
        }
        // This path uses SensorsEvents.isVisible rather than the 66% area rule.
        if (isExposure && !SensorsEvents.isVisible(view)) {
            return;
        }
        // page_id is always null on this path, so only the context's page info and pageName
        // identify the page.
        trackListPosition(view.getContext(), null, pageName, list_sort, event_id, isExposure);
    }

    /**
     * 含有Item的曝光
     *
     * @param view      上下文
     * @param event_id
     * @param trackData
     */
    public static void trackOperationExposure(View view, String event_id, AutoUnlockOptions trackData) {
        if (view == null) {
            return;
        }

        if (!isAreaVisible(view, 66)) {
            return;
        }
        trackOperation(view, event_id, trackData, true);
    }

    /**
     * The list position is fixed at 0, so this click never carries a list_sort field.
     */
    public static void trackListItemClick(View view, String pageName, String event_id) {
        trackListEvent(view, pageName, 0, event_id, false);
    }

    public static void trackPushClick(final String push_title, final String content_name, final String pageId) {
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                // The JSONObject is taken from ObjectPoolCenter and handed back after sending, so
                // nothing should keep a reference to it past the release call.
                JSONObject jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
                if (!StringUtil.isEmpty(push_title)) {
                    jsonObject.put("push_title", push_title);
                }

                if (!StringUtil.isEmpty(content_name)) {
                    jsonObject.put("content_name", content_name);
                }
                // An empty title or content name leaves that key out. pageId and the object then
                // go to SensorsEvents.mergeSensorsData before the pushClick event is sent.
                SensorsEvents.mergeSensorsData(pageId, jsonObject);
                AnalyticsSa.trackEvent("pushClick", jsonObject);
                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);

            }
        });
    }

    /**
     * 充值
     *
     * @param activity
     * @param bookChapterInfo
     * @param countdown
     * @param extraInfo
     * @param event_id
     */
    public static void trackRechargeExposure(Context activity, BookChapterInfo bookChapterInfo, int countdown, final String extraInfo, final String event_id) {
        // Page info is read from the context before the work is handed to ActivityNavigator, so
        // the runnable uses the page as it was at call time.
        final Pair<String, String> position = SensorsEvents.getPageInfo(activity);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = SensorsEvents.obtainJson(event_id);
                fillChapterInfo(bookChapterInfo, jsonObject);
                if (countdown > 0)
                    jsonObject.put("countdown", countdown);
                SensorsEvents.putPageInfo(jsonObject, position);
                // extraInfo is parsed as a JSON object and its keys are copied over the fields set
                // so far. A countdown key in extraInfo therefore replaces the computed one. A
                // parse failure is ignored, and the event is still sent without the extra fields.
                if (!StringUtil.isEmpty(extraInfo)) {
                    try {
                        JSONObject other = JSON.parseObject(extraInfo);
                        jsonObject.putAll(other);
                        ObjectPoolCenter.getInstance(JSONObject.class).release(other);
                    } catch (Throwable throwable) {
                    }
                }
                AnalyticsSa.trackEvent("rechargeExposure", jsonObject);
                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        });
    }

    public static void trackRechargeClick(View target, int countdown, String extraInfo, String event_id) {
        trackRechargeIf(target, null, countdown, extraInfo, event_id, false);
    }

    public static void trackRechargeChapter(View target, BookChapterInfo bookChapterInfo, int countdown, String extraInfo, String event_id) {
        trackRechargeIf(target, bookChapterInfo, countdown, extraInfo, event_id, false);
    }

    /**
     * Both callers above pass isExpose as false, so they reach trackRechargeExposure with no
     * visibility check. The event name sent is rechargeExposure either way.
     */
    public static void trackRechargeIf(View target, BookChapterInfo bookChapterInfo, int countdown, String extraInfo, String event_id, boolean isExpose) {
        if (target == null) {
            return;
        }
        if (isExpose && !isAreaVisible(target, 66)) {
            return;
        }

        trackRechargeExposure(target.getContext(), bookChapterInfo, countdown, extraInfo, event_id);
    }

    //////////////////////////////////////////////单独封装的方法

    public static void putBookAndChapterIds(JSONObject jsonObject, String bookId, String chapterId) {
        if (jsonObject == null) {
            return;
        }

        // Empty ids are left out rather than written as empty strings.
        if (!StringUtil.isEmpty(bookId)) {
            jsonObject.put("book_id", bookId);
        }

        if (!StringUtil.isEmpty(chapterId)) {
            jsonObject.put("chapter_id", chapterId);
        }
    }

    public static void fillChapterInfo(BookChapterInfo bookChapterInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        if (bookChapterInfo == null)
            return;

        String bookId = bookChapterInfo.bookId;
        String chapterId = bookChapterInfo.getChapterId();
        String chapterName = bookChapterInfo.chapterName;
        // Only chapter_name goes in through the options object; book and chapter ids are added
        // directly afterwards.
        AutoUnlockOptions.Builder builder = new AutoUnlockOptions.Builder();
        AutoUnlockOptions trackExtraData = builder.options;
        trackExtraData.sensorsData = SensorsEvents.appendJson(null, "chapter_name", chapterName);
        SensorsEvents.putOptions(jsonObject, trackExtraData);
        putBookAndChapterIds(jsonObject, bookId, chapterId);

        // The index is reported as index plus one: index 0 gives read_chapter_sort 1, while -1 or
        // lower adds nothing.
        int sort = bookChapterInfo.chapterIndex;   //章节数
        if (sort > -1)
            jsonObject.put("read_chapter_sort", sort + 1);
    }

    /**
     * Scratch rectangle shared by every isAreaVisible call and overwritten on each one. Its
     * contents mean something only right after such a call.
     */
    public static Rect visibleRect = new Rect();

    // A view counts as exposed when more than 66% of its area is visible
    public static boolean isViewExposed(View v) {
        return isAreaVisible(v, 66);
    }

    public static boolean isAreaVisible(View v, int areaPercentage) {
        if (v == null) {
            return false;
        }

        // getLocalVisibleRect fills visibleRect with the part of the view left unclipped, in the
        // view's own coordinates. It returns false when none of the view is visible.
        if (!v.getLocalVisibleRect(visibleRect)) {
            return false;
        }

        // Areas are scaled by 100 to stay in integers. For a 200x100 view with a 200x70 visible
        // part, 14000*100=1400000 exceeds 66*20000=1320000, so it counts. A 200x66 part gives
        // exactly 1320000, which is not greater, so it does not.
        return (visibleRect.width() * visibleRect.height() * 100 > areaPercentage * v.getWidth() * v.getHeight());
    }

    public static void trackAppLaunch(boolean isFirstLaunchInProcess, String appModule) {
        if (TextUtils.isEmpty(appModule)) {
            return;
        }

        JSONObject jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
        // start_type is 0 for the first launch in the process and 1 otherwise. An empty appModule
        // sends nothing.
        jsonObject.put("start_type", isFirstLaunchInProcess ? 0 : 1);
        jsonObject.put("app_module", appModule);

        AnalyticsSa.trackEvent("appLaunch", jsonObject);
        ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
    }

    public static void trackEvent(Context context, String pageId, String pageName, String eventId, boolean isExposure) {
        sendTrackEvent(context, pageId, pageName, eventId, isExposure, (AutoUnlockOptions) null);
    }

    public static void sendTrackEvent(Context context, String pageId, String pageName, String eventId, boolean isExposure, AutoUnlockOptions mTrackData) {
        if (context == null) {
            return;
        }

        // Events with no page id, or with the page id "0", are dropped here, and every page-keyed
        // wrapper below inherits this rule.
        if (StringUtil.isEmpty(pageId) || "0".equals(pageId)) {
            return;
        }

        SensorsEvents.track(context, pageId, eventId, pageName, isExposure, mTrackData);
    }

    public static void trackClickEvent(Context context, String pageId, String pageName, String eventId) {
        sendTrackEvent(context, pageId, pageName, eventId, false, (AutoUnlockOptions) null);
    }

    public static void trackClickEventWithData(Context context, String pageId, String pageName, String eventId, AutoUnlockOptions mTrackData) {
        sendTrackEvent(context, pageId, pageName, eventId, false, mTrackData);
    }

    public static void trackViewClickEvent(View view, String pageId, String pageName, String eventId) {
        if (view == null) {
            return;
        }

        if (StringUtil.isEmpty(pageId)) {
            return;
        }

        Context context = view.getContext();
        trackClickEvent(context, pageId, pageName, eventId);
    }

    public static void trackExposureEvent(Context context, String pageId, String pageName, String eventId) {
        sendTrackEvent(context, pageId, pageName, eventId, true, (AutoUnlockOptions) null);
    }

    public static void trackExposureEventWithData(Context context, String pageId, String pageName, String eventId, AutoUnlockOptions trackExtraData) {
        sendTrackEvent(context, pageId, pageName, eventId, true, trackExtraData);
    }

    public static void trackViewExposure(View view, String pageId, String pageName, String eventId) {
        trackViewEventChecked(view, pageId, pageName, eventId, true, null);
    }

    public static void trackViewExposureWithData(View view, String pageId, String pageName, String eventId, AutoUnlockOptions trackExtraData) {
        trackViewEventChecked(view, pageId, pageName, eventId, true, trackExtraData);
    }

    public static void trackViewEventIf(View view, String pageId, String pageName, String eventId, boolean isExposure) {
        trackViewEventChecked(view, pageId, pageName, eventId, isExposure, null);
    }

    public static void trackViewEventChecked(View v, String pageId, String pageName, String eventId, boolean isExposure, AutoUnlockOptions mTrackData) {
        if (v == null) {
            return;
        }

        // Clicks skip the visibility check; only exposures need more than 66% of the view to be
        // visible.
        if (isExposure && !isAreaVisible(v, 66)) {
            return;
        }

        Context sensorsContext = v.getContext();
        sendTrackEvent(sensorsContext, pageId, pageName, eventId, isExposure, mTrackData);
    }

    // Reports an element click or exposure event
    @SafeVarargs
    public static void trackElementEvent(Activity activity, final String eventId, final BookChapterInfo reportBookChapterInfo, final boolean isExposure, final Pair<String, ?>... corePairs) {
        if (activity == null) {
            return;
        }

        if (StringUtil.isEmpty(eventId)) {
            return;
        }
        // Page info is taken from the activity before the runnable runs. isExposure then picks the
        // event name element_expose or element_click.
        final Pair<String, String> corePair = SensorsEvents.getPageInfo(activity);
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = SensorsEvents.obtainJson(eventId);
                fillChapterInfo(reportBookChapterInfo, jsonObject);
                SensorsEvents.putPageInfo(jsonObject, corePair);
                SensorsEvents.putPairs(jsonObject, corePairs);
                AnalyticsSa.trackEvent(isExposure ? "element_expose" : "element_click", jsonObject);
                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        });
    }


    public static void trackElementClick(View view, String eventId, BookChapterInfo reportBookChapterInfo, boolean isExposure, String clickContent) {
        if (view == null) {
            return;
        }

        if (StringUtil.isEmpty(eventId)) {
            return;
        }

        if (isExposure && !isAreaVisible(view, 66)) {
            return;
        }

        // The activity is looked up from the view, and trackElementEvent reports nothing if it is
        // null. clickContent may be null, as it is when called from trackElementExposure.
        Activity activity = ActivityUtils.getActivity(view);

        trackElementEvent(activity, eventId, reportBookChapterInfo, isExposure, new Pair<>("click_content", clickContent));
    }

    public static void trackElementClickSimple(View view, String eventId, BookChapterInfo reportBookChapterInfo, String clickContent) {
        trackElementClick(view, eventId, reportBookChapterInfo, false, clickContent);
    }

    public static void trackElementClose(View view, String eventId, AutoUnlockOptions extraData) {
        // Unlike the element paths above, this builds and sends the event directly on the calling
        // thread and adds no chapter or page info.
        JSONObject jsonObject = SensorsEvents.obtainJson(eventId);
        SensorsEvents.putOptions(jsonObject, extraData);
        AnalyticsSa.trackEvent("elementClose", jsonObject);
    }

    public static void trackJsonEvent(View view, String eventId, String extraInfo, boolean isExpose, AutoUnlockOptions trackData) {
        if (view == null) {
            return;
        }

        if (StringUtil.isEmpty(eventId)) {
            return;
        }

        if (isExpose && !AnalyticsHelper.isAreaVisible(view, 66)) {
            return;
        }
        // Built and sent on the calling thread. Keys from extraInfo are copied in before
        // trackData's options are applied, and a malformed extraInfo only prints its stack trace.
        JSONObject jsonObject = SensorsEvents.obtainJson(eventId);

        if (!StringUtil.isEmpty(extraInfo)) {
            try {
                JSONObject other = JSON.parseObject(extraInfo);
                jsonObject.putAll(other);
                ObjectPoolCenter.getInstance(JSONObject.class).release(other);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        SensorsEvents.putOptions(jsonObject, trackData);
        AnalyticsSa.trackEvent(isExpose ? "element_expose" : "element_click", jsonObject);
    }

    public static void trackElementExposure(View view, String eventId, BookChapterInfo bookChapterInfo) {
        trackElementClick(view, eventId, bookChapterInfo, true, null);
    }

    public static void trackCustomEvent(View view, String customEvent, String eventId, String extraInfo, AutoUnlockOptions trackData) {
        if (view == null) {
            return;
        }

        if (StringUtil.isEmpty(eventId)) {
            return;
        }

        // Builds the event like trackJsonEvent but skips the visibility check, and sends it under
        // the caller-chosen name customEvent.
        JSONObject jsonObject = SensorsEvents.obtainJson(eventId);
        if (!StringUtil.isEmpty(extraInfo)) {
            try {
                JSONObject other = JSON.parseObject(extraInfo);
                jsonObject.putAll(other);
                ObjectPoolCenter.getInstance(JSONObject.class).release(other);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        SensorsEvents.putOptions(jsonObject, trackData);
        AnalyticsSa.trackEvent(customEvent, jsonObject);
    }

    @SafeVarargs
    public static void trackOperationEvent(Context context, final BookChapterInfo reportBookChapterInfo, final String pageId, final String pageName, final String eventId, final AutoUnlockOptions trackData, final boolean isExposure, final Pair<String, ?>... corePairs) {
        if (StringUtil.isEmpty(eventId)) {
            return;
        }

        // The page is resolved first because the page-bound check on the next lines compares its
        // first element against the required page id.
        final Pair<String, String> corePair = SensorsEvents.getPageInfo(context);
        // this event is only reported from page 100554
        if (OperationPositions.PAGE_BOUND_POSITION.id.equals(eventId) && !"100554".equals(corePair.first)) {
            return;
        }
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = SensorsEvents.obtainJson(eventId);
                fillChapterInfo(reportBookChapterInfo, jsonObject);
                if (trackData != null) {
                    SensorsEvents.putOptions(jsonObject, trackData);
                }
                SensorsEvents.putPageInfo(jsonObject, corePair);

                // For the pageless position, page_id and page_name written by putPageInfo are
                // removed again, so this step has to follow putPageInfo.
                if (OperationPositions.PAGELESS_POSITION.id.equals(eventId)) {
                    jsonObject.remove("page_id");
                    jsonObject.remove("page_name");
                }
                // pageId and pageName are each passed to mergeSensorsData with the same object;
                // callers often pass null for either one.
                SensorsEvents.mergeSensorsData(pageId, jsonObject);
                SensorsEvents.mergeSensorsData(pageName, jsonObject);
                // corePairs may hold null entries, because wrappers such as trackListPosition
                // build a one-slot array even when they have no value to add.
                SensorsEvents.putPairs(jsonObject, corePairs);
                AnalyticsSa.trackEvent(isExposure ? "operationPositionExposure" : "operationPositionClick", jsonObject);
                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        });
    }

    /**
     * list_sort is added only when positive, so position 0 and negative values send no list_sort
     * field.
     */
    public static void trackListPosition(Context context, String page_id, String pageName, int list_sort, String event_id, boolean isExposure) {
        Pair<String, Object> listSortPair = null;
        if (list_sort > 0)
            listSortPair = new Pair<>("list_sort", list_sort);
        Pair<String, Object>[] pairs = new Pair[]{listSortPair};
        AnalyticsHelper.trackOperationEvent(context, null, page_id, pageName, event_id, null, isExposure, pairs);
    }

    /**
     * isExposure is passed through unchanged, so it selects operationPositionExposure or
     * operationPositionClick.
     */
    @SafeVarargs
    public static void trackExposureWithPairs(Context context, String pageId, String pageName, String eventId, boolean isExposure, Pair<String, ?>... pairs) {
        AnalyticsHelper.trackOperationEvent(context, null, pageId, pageName, eventId, null, isExposure, pairs);
    }
}
