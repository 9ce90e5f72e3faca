/*
 * Turns "ndaction:" links into handler calls. ActionParams.parse splits a link such as
 * "ndaction:name(args)" into a lower-cased action name and a parameter map, after separating out
 * the tracking and send-id parts. createHandler looks the name up in the nd_action raw properties
 * resource, caches the handler class in a shared static map and instantiates it for the activity.
 * dispatchActionWithView may defer the call, writes the send id, link log and cds event into
 * static state, resolves the url against the WebView page, and then calls the subclass hook. The
 * static helpers build action links, add to them, merge tracking into them and inspect them.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import utils.FileHelper;
import utils.StringUtils;
import utils.UrlCodec;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.common.BookRepository;
import com.tormelin.common.UrlBuilder;
import com.tormelin.common.data.PullTagUtils;
import com.tormelin.favorite.data.BookMarkData;
import com.tormelin.favorite.data.BookNoteData;
import com.tormelin.favorite.data.HistoryData;
import com.tormelin.mainutil.mutil.NumberUtils;
import com.tormelin.netprotocol.NdDataConst;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

import json.JsonUtils;

import logging.ErrorLogger;

import ui.ActivityNavigator;
import ui.ActivityUtils;

import callback.ActionCallback;

import tracking.ActionParamSplitter;
import tracking.CrashReporter;
import app.tracking.LinkInfo;
import app.tracking.TrackingHelper;

import text.TextFormatter;

/**
 * Base class for action handlers. createHandler makes subclasses by reflection through
 * clz.newInstance, so each one needs an accessible no-argument constructor. Subclasses supply
 * getActionName and override handleWebAction or handleAction, whichever applies, because both
 * return RESULT_UNHANDLED unless overridden.
 */
public abstract class NdActionHandler {

    /**
     * Returned by dispatchActionWithView when the deferral guard takes the action, as well as by
     * handlers that succeed.
     */
    public static final int RESULT_OK = 0;

    /**
     * What the default handleWebAction and handleAction return, so a subclass that overrides
     * neither never handles anything.
     */
    public static final int RESULT_UNHANDLED = -1;

    /** 没有需要处理的动作 */
    public static final int RESULT_NO_ACTION = -5;

    /**
     * Maps an action name to the handler class that loadActionClass resolved. Only successful
     * lookups are stored, so an unmapped action is looked up in the properties again on every
     * call.
     */
    public static final HashMap<String, Class<?>> ACTION_CLASS_CACHE = new HashMap<String, Class<?>>();
    /**
     * Set by createHandler through setActivity. getRootActivity dereferences it without a null
     * check, so clearActivity must not be followed by that call.
     */
    public Activity activity;

    public static final String REQUEST_CODE_KEY = "request_code";

    /**
     * The first %s is the action name and the second is the argument text; for example,
     * format("go", "n=3") gives "ndaction:go(n=3)".
     */
    public static final String ACTION_URL_FORMAT = "ndaction:%s(%s)";

    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Written only by recordCdsEvent, and only when it finds a non-empty id; otherwise the
     * previous value stays.
     */
    public static String cdsEventId;

    /**
     * Milliseconds from System.currentTimeMillis, taken at the moment cdsEventId was last set.
     */
    public static long cdsEventTime;

    /**
     * Holds the action-name to class-name table, loaded once by the static initializer the first
     * time this nested class is touched. If loading throws, the exception is swallowed and the
     * table stays empty, so loadActionClass then returns null for every action and createHandler
     * returns null.
     */
    public static class ActionConfig {
        public static Properties properties = new Properties();

        static {
            InputStream is = null;
            try {
                is = ApplicationInit.application.getResources().openRawResource(com.tormelin.R.raw.nd_action);
                properties.load(is);
            } catch (Exception ex) {
                ex.getMessage();
            } finally {
                // Runs whether loading succeeded or not, so the raw resource stream is released in
                // both cases.
                FileHelper.closeQuietly(is);
            }
        }
    }

    /**
     * Parsed form of one action link. rawUrl is the link itself, action is the name, and params
     * holds the argument pairs. equals, hashCode and toString all go through rawUrl. The class
     * implements LinkInfo.Source so that recordActionLog can hand it straight to
     * LinkInfo.buildEntry.
     */
    public static class ActionParams implements LinkInfo.Source {
        public static final String KEY_CONTENT = "conent";
        public static final String KEY_HISTORY_AMOUNT = "history_amount";
        public static final String KEY_BOOK_ITEM_ID = "book_itemid";
        /** 书名 */
        public static final String KEY_BOOK_NAME = "book_name";
        /** 书籍价格 */
        public static final String KEY_BOOK_PRICE = "book_price";
        public static final String KEY_BOOK_PAY_URL = "book_pay_url";
        /** 资源类型 */
        public static final String KEY_RES_TYPE = "res_type";
        /** 书籍 ID */
        public static final String KEY_BOOK_ID = "book_id";
        public static final String KEY_BOOKID = "bookid";
        public static final String KEY_GUID_BYTES = "guid_bytes";
        public static final String KEY_RECHARGE_PANDA_COIN_PID = "rechargepandacoin_pid";
        public static final String KEY_READ_USER_DO_URL = "readuserdo_url";
        public static final String KEY_READ_USER_DO_TYPE = "readuserdo_type";
        public static final String KEY_PULL_TAG = "pull_tag";
        public static final String KEY_FORM_TYPE = "formtype";
        public static final String KEY_COMMENT_TYPE = "comment_type";
        public static final String KEY_STATE_TYPE = "state_type";
        public static final String KEY_AVATAR_URL = "avatar_url";
        /** 搜索关键字 */
        public static final String KEY_KEYWORD = "keyword";
        public static final String KEY_AUTO_ACTION_URL = "auto_action_url";
        public static final String KEY_NEED_TO_JUMP_NEXT = "need_to_jump_next";
        public static final String KEY_SOURCE = "source";
        public static final String KEY_FROM_HISTORY = "from_history";
        public static final String KEY_MESSAGE_RECHARGE_PANDA_COIN = "message_recharge_panda_coin";
        public static final String KEY_CHAPTER_INDEX = "ndaction_chapter_index";
        public static final String KEY_CARTOON_CHAPTER_URL = "ndaction_cartoon_chapter_url";
        public static final String KEY_CARTOON_CHAPTER_ID = "ndaction_cartoon_chapter_id";
        public static final String KEY_DSTAT = "dstat";
        public static final String KEY_ADMOB_CONFIG_ID = "admobConfigId";
        public static final String KEY_SHOW_DIALOG = "show_dialog";

        public static final int TYPE_NONE = 0;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int MODE_NONE = 0;
        public static final int FLAG_NONE = 0;
        /**
         * String forms of on and off for flag-style parameters stored in params, which holds only
         * strings.
         */
        public static final String FLAG_ON = "1";
        public static final String FLAG_OFF = "0";

        public static final String KEY_ACTION = "action";
        public static final String KEY_URL = "url";
        public static final String KEY_INDEX = "index";
        public static final String KEY_FILE_EXTENSION = "file_extension";
        public static final String KEY_SAVE_AS_FILE_NAME = "save_as_file_name";
        public static final String KEY_SOFTWARE_NAME = "software_name";
        public static final String KEY_SOFTWARE_URL = "software_url";
        public static final String KEY_ID = "id";
        public static final String KEY_NICK_NAME = "nick_name";

        public String rawUrl;
        public String action;
        public Bundle extras;

        public int pageIndex = 0;
        public int tabIndex = 0;
        public int chapterIndex = 0;
        public String sourceTag;
        public BookMarkData bookMark;
        public BookNoteData bookNote;
        public HistoryData history;
        public String index;
        public int count;
        /**
         * android.util.ArrayMap iterates in its internal hash order, not in insertion order, so
         * buildUrl and toContentValues emit pairs in that order.
         */
        public Map<String, String> params = new ArrayMap<String, String>();
        /**
         * Defaults to an empty string rather than null, so callers of getExtra get "" when nothing
         * was set.
         */
        public String extra = "";

        public String pageSource = "";

        public int flags = 0;

        public String url;

        /**
         * Leaves action, url and params empty; parse fills them in after construction.
         */
        public ActionParams(String rawUrl) {
            this.rawUrl = rawUrl;
        }

        /**
         * Also copies the three values into params under "action", "url" and "index", so buildUrl
         * emits them as query pairs in addition to any http url it writes at the front.
         */
        public ActionParams(String action, String url, String index) {
            this.action = action;
            this.url = url;
            this.index = index;
            params.put(KEY_ACTION, action);
            params.put(KEY_URL, url);
            params.put(KEY_INDEX, index);
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        public void setBookMark(BookMarkData data) {
            this.bookMark = data;
        }

        public void setBookNote(BookNoteData data) {
            this.bookNote = data;
        }

        public void setChapterIndex(int index) {
            this.chapterIndex = index;
        }

        /**
         * Replaces the map instead of copying it, so later putParam and removeParam calls write
         * into the map the caller passed.
         */
        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setHistory(HistoryData history) {
            this.history = history;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public void putParam(String key, String value) {
            this.params.put(key, value);
        }

        public void setTag(String tag) {
            this.sourceTag = tag;
        }

        public void setPageSource(String pageSource) {
            this.pageSource = pageSource;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction() {
            return this.action;
        }

        public Bundle getExtras() {
            return this.extras;
        }

        public BookMarkData getBookMark() {
            return this.bookMark;
        }

        public BookNoteData getBookNote() {
            return this.bookNote;
        }

        public int getChapterIndex() {
            return this.chapterIndex;
        }

        public int getFlags() {
            return this.flags;
        }

        public String getExtra() {
            return this.extra;
        }

        public HistoryData getHistory() {
            return this.history;
        }

        public String getIndex() {
            return this.index;
        }

        public int getCount() {
            return this.count;
        }

        public int getPageIndex() {
            return this.pageIndex;
        }

        public int getTabIndex() {
            return this.tabIndex;
        }

        public Map<String, String> getParams() {
            return this.params;
        }

        public String getParam(String key) {
            return this.params.get(key);
        }

        /**
         * A missing key gives null, because decodeUrl passes null through. A malformed escape
         * gives back the raw value.
         */
        public String getDecodedParam(String key) {
            return decodeUrl(this.params.get(key));
        }

        /**
         * 取对应key得到参数，并转化为Integer
         *
         * @param key
         * @return
         */
        public int getIntParam(String key) {
            // A missing value, an empty value and a non-numeric value all give 0, so 0 cannot be
            // told apart from a real zero. For example, " 12 " gives 12 after trimming, while
            // "12a" is logged and gives 0.
            String param = getParam(key);
            if (TextUtils.isEmpty(param)) {
                return 0;
            }

            try {
                return Integer.parseInt(param.trim());
            } catch (Throwable e) {
                ErrorLogger.log(e);
                return 0;
            }
        }

        public String getRawUrl() {
            return this.rawUrl;
        }

        public String getTag() {
            return this.sourceTag;
        }

        public String getPageSource() {
            return pageSource;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Uses NDACTION_PREFIX as the prefix.
         */
        public static ActionParams parse(String url) {
            return parse(url, null);
        }

        /**
         * 比较两个 {@link ActionParams} 是否为同一个 Action
         */
        public boolean isSameAction(ActionParams other) {
            // The comparison is case-sensitive. Actions produced by parse are lower-cased only
            // when the link had parentheses, so for example "ndaction:Go" and "ndaction:go(x)" are
            // not the same action.
            return other != null && !TextUtils.isEmpty(other.getAction()) && other.getAction().equals(getAction());
        }

        /**
         * 查询当前 Action 是否为指定的 Action
         */
        public boolean isAction(String action) {
            // An empty argument returns false even when this action is also empty.
            return !TextUtils.isEmpty(action) && action.equals(getAction());
        }

        /**
         * 移除指定的 Action Param.
         */
        public void removeParam(String key) {
            params.remove(key);
        }

        /**
         * Returns null for an empty link or a link that does not start with the prefix; the prefix
         * check is case-sensitive. For example, "ndaction:ReadBook(id=5)" gives the action
         * "readbook", and "id=5" is decoded and handed to ActionParamsParser.
         */
        public static ActionParams parse(String url, String prefix) {
            if (StringUtils.isEmpty(url)) {
                return null;
            }

            // a failure after creation still returns the partly filled params
            ActionParams ret = null;
            try {
                if (TextUtils.isEmpty(prefix)) {
                    // A null or empty prefix falls back to the standard "ndaction:" prefix.
                    prefix = NDACTION_PREFIX;
                }
                if (!hasPrefix(url, prefix)) {
                    return null;
                }

                ret = new ActionParams(url);
                String substr = url.substring(prefix.length()).trim();
                // The condition lp > 0 needs at least one character before '('. For
                // "ndaction:(x)", lp is 0, so the else branch runs and the action becomes "(x)".
                int lp = substr.indexOf('(');
                if (lp > 0) {
                    // lastIndexOf keeps inner parentheses inside the arguments. When no ')'
                    // follows '(', nothing more is set, and the result carries only rawUrl with a
                    // null action.
                    int rp = substr.lastIndexOf(')');
                    if (rp > lp) {
                        // Lower-casing lets mixed-case links match the lower-case ACTION_
                        // constants.
                        String action = substr.substring(0, lp).toLowerCase().trim();
                        ret.action = action;
                        // The whole argument string is decoded once before splitting, so encoded
                        // separators in it act as real separators from here on.
                        String paramString = UrlBuilder.decode(substr.substring(lp + 1, rp));
                        // Element 1 is the tracking part and element 0 is what remains. When
                        // tracking is present, rawUrl is rebuilt without it, so equals, hashCode
                        // and toString ignore it. The url field is assigned here only when a
                        // tracking or send-id part was split off.
                        String[] trackInfo = ActionParamSplitter.splitTrackPosition(paramString); // 前端添加埋点
                        if (!StringUtils.isEmpty(trackInfo[1])) {
                            ret.putParam("TrackPosition", trackInfo[1]);
                            ret.rawUrl = ActionUrlBuilder.format(action, trackInfo[0]);
                            paramString = trackInfo[0];
                            ret.url = paramString;
                        }

                        // Runs on the string already stripped of tracking, so the tracking split
                        // must come first. A send id, when found, is likewise removed from rawUrl
                        // and url.
                        String[] sendInfo = ActionParamSplitter.splitSendId(paramString); // 前端添加埋点，记录来源 id
                        if (!StringUtils.isEmpty(sendInfo[1])) {
                            ret.putParam("sendid", sendInfo[1]);
                            ret.rawUrl = ActionUrlBuilder.format(action, sendInfo[0]);
                            paramString = sendInfo[0];
                            ret.url = paramString;
                        }

                        // Receives the argument text with both the tracking and send-id parts
                        // removed.
                        ActionParamsParser.parseParams(ret, action, paramString);
                    }
                } else {
                    // 如果不带有括号，且是一个网络请求地址，则处理为 '__dynamic' 动作
                    if (URLUtil.isNetworkUrl(substr)) {
                        ret.action = ACTION_DYNAMIC;
                        ret.url = substr;
                    }
                    // 其它情况按照没有参数进行处理
                    else {
                        // This branch does not lower-case, so "ndaction:Back" keeps the action
                        // "Back" and does not match ACTION_BACK.
                        ret.action = substr;
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                CrashReporter.report(ex);
            }

            return ret;
        }

        @Override
        public String toString() {
            return this.rawUrl;
        }

        @Override
        public boolean equals(Object o) {
            // Null or a non-ActionParams object falls through to identity comparison, which is
            // false here.
            if (o == null || !(o instanceof ActionParams))
                return super.equals(o);
            ActionParams oParams = (ActionParams) o;
            // Two instances with a null rawUrl are equal only when they are the same object, which
            // matches the identity hashCode used in that case.
            return this.rawUrl != null ? this.rawUrl.equals(oParams.toString()) : this == o;
        }

        @Override
        public int hashCode() {
            return this.rawUrl != null ? this.rawUrl.hashCode() : super.hashCode();
        }

        public String buildUrl() {
            StringBuilder actionUrl = new StringBuilder(NDACTION_PREFIX);
            actionUrl.append(getAction());
            actionUrl.append("(");
            boolean appended = true;
            // The startsWith("http") test also accepts https addresses.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                actionUrl.append(url);
                if (url.contains("?")) {
                    appended = true;
                } else {
                    appended = false;
                }
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                // Empty keys are dropped. TrackPosition is held back so that it can be appended
                // after a comma at the end.
                if (StringUtils.isEmpty(key) || "TrackPosition".equals(key)) {
                    continue;
                }

                if (appended) {
                    actionUrl.append("&");
                } else {
                    actionUrl.append("?");
                    appended = true;
                }
                actionUrl.append(key);
                actionUrl.append("=");
                // Only values are encoded; keys are written exactly as stored.
                actionUrl.append(UrlCodec.encodeValue(entry.getValue()));
            }

            // 加埋点参数
            String trackPosition = this.params.get("TrackPosition");
            if (!StringUtils.isEmpty(trackPosition)) {
                // Added in the ",TrackPosition=" form that mergeTrackPosition searches for, with
                // the value written exactly as it is stored in params.
                actionUrl.append(",TrackPosition=" + trackPosition);
            }

            actionUrl.append(")");
            return actionUrl.toString();
        }

        /**
         * Copies every pair as a string value. A null or empty params map gives empty
         * ContentValues.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            if (null != this.params && !this.params.isEmpty()) {
                for (Map.Entry<String, String> entry : this.params.entrySet()) {
                    if (null != entry) {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return values;
        }
    }

    /**
     * Collects pairs and formats them as "ndaction:action(k=v&k2=v2)". Pairs come out in HashMap
     * order, so their order is not fixed.
     */
    public static class ActionUrlBuilder {
        public String action;
        public Map<String, Object> params;

        public static String format(String action, String param) {
            return TextFormatter.format(ACTION_URL_FORMAT, action, param);
        }

        public ActionUrlBuilder(String action) {
            this.action = action;
            params = new HashMap<String, Object>();
        }

        /**
         * Skips empty keys and null values. String values pass through encodeUrl and other values
         * through String.valueOf. For example, action "go" with {n=3} gives "ndaction:go(n=3)",
         * and a null map gives "ndaction:go()".
         */
        public static String buildUrl(String action, Map<String, ?> params) {
            String param = "";
            if (params != null) {
                StringBuffer paramStr = new StringBuffer();
                for (String key : params.keySet()) {
                    if (!StringUtils.isEmpty(key)) {
                        Object value = params.get(key);
                        if (value != null) {
                            if (value instanceof String) {
                                paramStr.append(TextFormatter.format("%s=%s&", key, encodeUrl((String) value)));
                            } else {
                                paramStr.append(TextFormatter.format("%s=%s&", key, String.valueOf(value)));
                            }
                        }
                    }
                }
                // Removes the '&' left after the last pair.
                if (paramStr.length() > 0)
                    paramStr.setLength(paramStr.length() - 1);
                param = paramStr.toString();
            }
            return TextFormatter.format(ACTION_URL_FORMAT, action, param);
        }

        public void putParam(String key, Object value) {
            // Drops null values, so build never sees them.
            if (value == null)
                return;
            params.put(key, value);
        }

        /**
         * Returns this so that calls chain, for example new ActionUrlBuilder("go").add("n",
         * 3).build().
         */
        public ActionUrlBuilder add(String key, Object value) {
            putParam(key, value);
            return this;
        }

        /**
         * 组装链接
         *
         * @return
         */
        public String build() {
            return buildUrl(action, params);
        }
    }

    public interface DispatchListener {
        public boolean onDispatched(final WebView webView, final String action);
    }

    /**
     * @param url
     * @return 是否是阅读动作
     */
    public static boolean isReadAction(String url) {
        // A mixed-case name counts as a read action only when the link has parentheses, because
        // only that parse branch lower-cases the name.
        ActionParams actionParams = ActionParams.parse(url);
        if (null != actionParams) {
            String action = actionParams.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (ACTION_READ_ONLINE.equals(action) || ACTION_READ_BOOK.equals(action) || ACTION_READ_COMIC.equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 探测 content 是否以 prefix 为起始前缀
     */
    public static boolean hasPrefix(String content, String prefix) {
        // Empty content gives false. The match is case-sensitive and only at the start.
        return !TextUtils.isEmpty(content) && content.startsWith(prefix);
    }

    /**
     * 记录来源数据
     *
     * @param url
     */
    public static void recordSendId(String url) {
        // Writes ActivityNavigator.sendId only when the link carries a non-empty "sendid", so an
        // earlier value survives links that lack one.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ActionParams actionParams = ActionParams.parse(url);
        if (actionParams == null) {
            return;
        }
        String value = actionParams.getParam("sendid");
        if (!StringUtils.isEmpty(value)) {
            ActivityNavigator.sendId = value;
        }
    }

    public static void reportSensorsData(String url, View view, String eventId) {
        reportSensorsDataWithCallback(url, view, eventId, null);
    }

    public static void reportSensorsDataWithCallback(String url, View view, String eventId, BookChapterInfo chapter) {
        reportSensorsDataInternal(url, view, eventId, chapter, false);
    }

    /**
     * The view is checked before parsing and again before sending. A link that does not parse
     * makes params null; the resulting exception is logged and leaves the data empty, so nothing
     * is sent. Only a non-empty decoded "rechargesensorsdata" parameter triggers
     * TrackingHelper.sendVisibleExposure.
     */
    public static void reportSensorsDataInternal(String url, View view,
                                                 String eventId, BookChapterInfo chapter, boolean isPanda) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (ActivityUtils.isViewInvalid(view))
            return;

        String rechargeSensorsData = "";
        try {
            final ActionParams params = ActionParams.parse(url);
            rechargeSensorsData = params
                    .getDecodedParam("rechargesensorsdata");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        if (!TextUtils.isEmpty(rechargeSensorsData)) {
            if (ActivityUtils.isViewInvalid(view))
                return;
            TrackingHelper.sendVisibleExposure(view, chapter, 0, rechargeSensorsData, eventId, isPanda);
        }
    }

    public static void recordCdsEvent(ActionParams params) {
        // extractActionArgs lower-cases the argument text, so an id found by the fallback scan
        // below is lower-cased. params and its rawUrl must be non-null; dispatchActionWithView
        // catches the failure if they are not.
        String actionParam = extractActionArgs(params.getRawUrl());
        String cdsEventId = params.getParam("cdsceventid");
        if (TextUtils.isEmpty(cdsEventId)) {
            // The fallback scans each comma-separated piece of the raw arguments when the parsed
            // params have no "cdsceventid".
            String[] split = actionParam.split(",");
            if (split != null) {

                for (String s : split) {
                    if (!TextUtils.isEmpty(s) && s.contains("cdsceventid=")) {
                        // An http piece is tried first as a URI query parameter. If that yields
                        // nothing, the manual scan below runs on the same piece.
                        if (s.startsWith("http"))
                            cdsEventId = Uri.decode(Uri.parse(s).getQueryParameter("cdsceventid"));
                        if (!TextUtils.isEmpty(cdsEventId))
                            break;

                        int idx = s.indexOf("cdsceventid=");
                        if (idx < 0 || idx >= s.length())
                            continue;

                        // The value runs from just after "cdsceventid=" to the next '&' or to the
                        // end of the piece. For example, "a=1&cdsceventid=77&b=2" gives "77".
                        int nextIdx = s.indexOf("&", idx);
                        if (nextIdx == -1)
                            nextIdx = s.length();

                        cdsEventId = s.substring(idx + "cdsceventid=".length(), nextIdx);
                        if (!TextUtils.isEmpty(cdsEventId)) {
                            break;
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(cdsEventId)) {
            cdsEventTime = System.currentTimeMillis();
            NdActionHandler.cdsEventId = cdsEventId;
        }
    }

    /**
     * A null argument is ignored; otherwise the params themselves serve as the LinkInfo source for
     * the report.
     */
    public static void recordActionLog(ActionParams actionParams) {
        if (actionParams == null)
            return;
        LinkInfo.INSTANCE.report(LinkInfo.INSTANCE.buildEntry(actionParams));
    }

    /**
     * 向 ndaction 链接追加参数，带有 "," 的链接直接拼接在第一段之后
     */
    public static String appendParam(String url, String key, Object value) {
        // An empty link, a null value or an empty key returns the link unchanged.
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        if (value == null) {
            return url;
        }
        if (StringUtils.isEmpty(key)) {
            return url;
        }
        if (url.contains(",")) {
            String[] parts = url.split(",");
            String first = parts[0];
            String result;
            if (value instanceof String) {
                String encoded = encodeUrl((String) value);
                result = first + TextFormatter.format("&%s=%s", key, encoded);
            } else {
                result = first + TextFormatter.format("&%s=%s", key, String.valueOf(value));
            }
            for (int i = 1; i < parts.length; i++) {
                result = result + "," + parts[i];
            }
            return result;
        }
        // Otherwise the link is parsed and rebuilt through buildUrl, so pair order and encoding
        // follow buildUrl. A link that does not parse is returned as given.
        ActionParams params = ActionParams.parse(url);
        if (params == null) {
            return url;
        }
        params.putParam(key, String.valueOf(value));
        return params.buildUrl();
    }

    /**
     * 将 trackData 合并进链接中的 TrackPosition 参数
     */
    public static String mergeTrackPosition(String url, JSONObject trackData) {
        if (trackData == null) {
            return url;
        }
        // Works only on the ",TrackPosition=" form that buildUrl writes. Any failure returns the
        // url unchanged.
        if (url.contains(",TrackPosition=")) {
            int start = url.indexOf(",TrackPosition=");
            int end = url.lastIndexOf(")");
            // The closing ')' has to come after the marker, or there is no value to merge.
            if (end <= start) {
                return url;
            }
            start += ",TrackPosition=".length();
            try {
                // A malformed escape sequence makes URLDecoder throw, and the catch below then
                // returns the link as it was.
                String decoded = URLDecoder.decode(url.substring(start, end), "UTF-8");
                if (decoded == null) {
                    return url;
                }
                JSONObject merged = new JSONObject(decoded);
                // JsonUtils.merge combines trackData with the decoded object; merged is what gets
                // written back.
                JsonUtils.merge(trackData, merged);
                // Only the value between the marker and the final ')' is replaced; the text on
                // either side is kept byte for byte.
                return url.substring(0, start) + UrlCodec.encode(merged.toString(), "UTF-8") + url.substring(end);
            } catch (Throwable e) {
                ErrorLogger.log(e);
                return url;
            }
        }
        return url;
    }

    /**
     * The book id comes from a different place for each action. tovoiceplayer takes the "id" query
     * of the parsed url. readonline looks the book up by url. readbyte and readbyte18 return the
     * "id" parameter only when pull_tag parses to a valid tag, with a missing tag read as -1. A
     * null action makes the switch throw, which is caught, so "" is returned. A missing query
     * parameter can give null.
     */
    public static String resolveBookId(ActionParams params) {
        String bookId = "";
        if (params == null) {
            return "";
        }
        try {
            switch (params.getAction()) {
                case ACTION_TO_VOICE_PLAYER: {
                    Uri uri = ToVoicePlayer.parseUri(params.getUrl());
                    if (uri != null) {
                        bookId = uri.getQueryParameter(ActionParams.KEY_ID);
                    }
                    break;
                }
                case ACTION_READ_ONLINE: {
                    Book book = BookRepository.findBook(params.getUrl());
                    if (book != null) {
                        bookId = book.getId();
                    }
                    break;
                }
                case ACTION_READ_BYTE:
                case ACTION_READ_BYTE18:
                    if (PullTagUtils.isValid(NumberUtils.parseInt(params.getParam(ActionParams.KEY_PULL_TAG), -1))) {
                        bookId = params.getParam(ActionParams.KEY_ID);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
            CrashReporter.report(e);
        }
        return bookId;
    }

    public static String resolveBookIdFromUrl(String url) {
        return resolveBookId(ActionParams.parse(url));
    }

    public static Class<?> loadActionClass(String action) throws Throwable {
        // An unmapped action gives null. A mapped name that cannot be loaded throws to the caller.
        String className = ActionConfig.properties.getProperty(action);
        Class<?> clz;
        if (!TextUtils.isEmpty(className)) {
            ClassLoader classLoader = NdActionHandler.class.getClassLoader();
            clz = classLoader != null ? classLoader.loadClass(className) : Class.forName(className);
        } else {
            clz = null;
        }
        return clz;
    }

    /**
     * "intent_flag" is parsed as a decimal int. A value that does not parse, or a value of 0 or
     * less, is ignored. setFlags replaces any flags already on the intent rather than adding to
     * them.
     */
    public static Intent createIntent(Context context, ActionParams params, Class<?> clz) {
        Intent intent = new Intent(context, clz);
        if (params != null) {
            String flagParam = params.getParam("intent_flag");
            if (!StringUtils.isEmpty(flagParam)) {
                int flag;
                try {
                    flag = Integer.valueOf(flagParam);
                } catch (Throwable e) {
                    e.printStackTrace();
                    flag = 0;
                }
                if (flag > 0) {
                    intent.setFlags(flag);
                }
            }
        }
        return intent;
    }

    /**
     * An empty or unmapped action gives null. The class is cached, but a new handler is created on
     * every call. A mapped class that is not an NdActionHandler fails the cast with
     * ClassCastException.
     */
    public static NdActionHandler createHandler(Activity activity, String action) throws Throwable {
        NdActionHandler handler;
        if (!TextUtils.isEmpty(action)) {
            HashMap<String, Class<?>> cache = ACTION_CLASS_CACHE;
            Class<?> clz = cache.get(action);
            if (clz == null) {
                clz = loadActionClass(action);
                if (clz != null) {
                    cache.put(action, clz);
                }
            }
            if (clz == null) {
                return null;
            }
            handler = (NdActionHandler) clz.newInstance();
            handler.setActivity(activity);
        } else {
            handler = null;
        }
        return handler;
    }

    /**
     * null gives null. URLDecoder also turns '+' into a space. A malformed escape such as "%zz" is
     * logged, and the input is returned unchanged.
     */
    public static String decodeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return url;
        }
    }

    /**
     * On failure the value is returned unencoded, so callers cannot tell whether encoding
     * happened.
     */
    public static String encodeUrl(String value) {
        try {
            return UrlCodec.encode(value, "UTF-8");
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return value;
        }
    }

    /**
     * The same lookup that loadActionClass performs, but without loading the class; an unmapped
     * action gives null.
     */
    public static String getActionClassName(String action) {
        return ActionConfig.properties.getProperty(action);
    }

    /**
     * The address an ndaction link carries: the text in its parentheses, decoded, with its case
     * kept (for "ndaction:toinweb(https://a.b/c)" that is "https://a.b/c"); a link of another
     * kind comes back as it is.
     */
    public static String extractUrl(String url) {
        if (url == null || !isNdAction(url)) {
            return url;
        }
        String trimmed = url.trim();
        int lp = trimmed.indexOf('(');
        int rp = trimmed.lastIndexOf(')');
        // With no parentheses, or with ')' before '(', the original untrimmed link is returned.
        if (lp < 0 || rp <= lp) {
            return url;
        }
        return decodeUrl(trimmed.substring(lp + 1, rp).trim());
    }

    /**
     * 取出括号中的参数部分
     */
    public static String extractActionArgs(String url) {
        // For example, "ndaction:Go(A=1)" gives "a=1". Unlike extractUrl, the result is
        // lower-cased. With only '(', the text runs to the end; with only ')', it runs from the
        // start. With neither, the input is returned unchanged and keeps its case. A null url
        // throws.
        String trimmed = url.trim();
        int lp = trimmed.indexOf('(');
        int rp = trimmed.lastIndexOf(')');
        if (lp > -1 || rp > -1) {
            int end = rp == -1 ? trimmed.length() : rp;
            lp++;
            url = trimmed.substring(lp, end).toLowerCase().trim();
        }
        return url;
    }

    /**
     * When true, dispatchActionWithView resolves a relative url against the WebView's current
     * page. A subclass returns false to keep the url as given.
     */
    public boolean needsRefererUrl() {
        return true;
    }

    public NdActionHandler() {
    }

    public NdActionHandler(int ignored) {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void clearActivity() {
        this.activity = null;
    }

    public abstract String getActionName();

    /**
     * When true, dispatchActionWithView skips recordActionLog for this handler.
     */
    public boolean isSyncAction() {
        return false;
    }

    public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {
        return RESULT_UNHANDLED;
    }

    public int handleAction(ActionParams params, ActionCallback callback) {
        return RESULT_UNHANDLED;
    }

    /**
     * The order of steps is: deferral check, link log, send id, cds event, url resolution, then
     * the handler hook. A null params returns RESULT_NO_ACTION before anything is recorded.
     */
    public final int dispatchActionWithView(WebView webView, ActionParams params, ActionCallback callback) {
        if (null == params)
            return RESULT_NO_ACTION;
        // The deferred runnable holds the WebView weakly, so it does not keep the view alive. If
        // the view has been collected by the time the runnable runs, the re-dispatch takes the
        // no-view path and calls handleAction.
        final WeakReference<WebView> weakView = new WeakReference<WebView>(webView);
        // 需要延迟时交给 NdActionDeferGuard，稍后重新分发
        if (!NdActionDeferGuard.isDeferring()
                && NdActionDeferGuard.deferFromSource(getActivity(), params, "NdActionExecutor.executeNdAction", new Runnable() {
            @Override
            public void run() {
                WebView deferredWebView = weakView.get();
                dispatchActionWithView(deferredWebView, params, callback);
            }
        })) {
            // The action counts as handled now, and the guard runs it again later with the same
            // params and callback.
            return RESULT_OK;
        }

        String id = params.getParam("sendid");
        if (!isSyncAction()) {
            recordActionLog(params);
        }

        if (!StringUtils.isEmpty(id)) {
            ActivityNavigator.sendId = id;
        }

        try {
            // A failure here is swallowed so that dispatch still reaches the handler.
            recordCdsEvent(params);
        } catch (Throwable throwable) {
            throwable.getMessage();
        }

        int result;
        if (null != webView) {
            String url = params.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // The url is trimmed and decoded before resolution, and the resolved form replaces
                // it in params, so the handler sees the final address.
                url = UrlBuilder.decode(url.trim());
                params.setUrl(needsRefererUrl() ? UrlBuilder.resolve(webView.getUrl(), url) : url);
            }

            result = handleWebAction(webView, params, callback);
        } else {
            result = handleAction(params, callback);
        }

        return result;
    }

    public final int dispatchActionNoView(ActionParams params) {
        // Goes straight to handleAction with a null callback, so handlers must accept a null
        // callback.
        return dispatchActionWithView(null, params, null);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Tries "bookid" first and then "bookId". Null params gives "", and a link that has neither
     * key gives null.
     */
    public String getBookIdParam(ActionParams params) {
        String bookId = "";
        try {
            bookId = params.getParam(ActionParams.KEY_BOOKID);
        } catch (Throwable e) {
        }
        try {
            if (TextUtils.isEmpty(bookId)) {
                bookId = params.getParam("bookId");
            }
        } catch (Throwable e) {
        }

        return bookId;
    }

    /**
     * Reads the "pageSource" parameter, which is separate from the ActionParams.pageSource field.
     * Null params gives "", and a missing key gives null.
     */
    public String getPageSource(ActionParams params) {
        String pageSource = "";
        try {
            pageSource = params.getParam("pageSource");
        } catch (Throwable e) {
        }
        try {
            if (TextUtils.isEmpty(pageSource)) {
                pageSource = params.getParam("pageSource");
            }
        } catch (Throwable e) {
        }

        return pageSource;
    }

    /**
     * Walks getParent up to the top-level activity. activity must be set first.
     */
    public Activity getRootActivity() {
        Activity rootActivity = activity;
        while (rootActivity.getParent() != null) {
            rootActivity = rootActivity.getParent();
        }

        return rootActivity;
    }

    public Intent createIntentFor(ActionParams params, Class<?> clz) {
        return createIntent(activity, params, clz);
    }

    /**
     * A raw, case-sensitive prefix test. For example, ("ndaction:readbook(x)", "read") returns
     * true, because "read" is also the start of "readbook".
     */
    public static boolean isActionNamed(@Nullable String actionParams, @Nullable String actionName) {
        if (StringUtils.isEmpty(actionParams)) {
            return false;
        }

        String namedPrefix = NdActionHandler.NDACTION_PREFIX + actionName;
        return actionParams.startsWith(namedPrefix);
    }

    /**
     * A substring test anywhere in the link, not only in the action name. An empty link gives
     * false.
     */
    public static boolean isNotShareInvitation(String targetUrl) {
        if (StringUtils.isEmpty(targetUrl)) {
            return false;
        }

        return !targetUrl.contains(NdActionHandler.ACTION_SHARE_INVITATION);
    }

    /**
     * Kept lower-case so that they match the names parse produces from links with parentheses.
     */
    public static final String ACTION_LAST_READ = "lastread";
    public static final String ACTION_ADJOE_SANDBOX = "adjoesandbox";
    public static final String ACTION_ADD = "add";
    public static final String ACTION_RECHARGE = "recharge";
    public static final String ACTION_FAVORITE = "favorite";
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_COPY_WX = "copywx";
    public static final String ACTION_TO_ACCOUNT_INFO = "toaccountinfo";
    public static final String ACTION_TO_PERSON_INFO = "topersoninfo";
    public static final String ACTION_TO_VIP = "tovip";
    public static final String ACTION_TO_VIP_CENTER = "tovipcenter";
    public static final String ACTION_TO_MALL_CENTER = "tomallcenter";
    public static final String ACTION_TO_MALL_TOPIC = "tomalltopic";
    public static final String ACTION_TO_MALL_DETAIL = "tomalldetail";
    public static final String ACTION_WEB_SHARE = "webshare";
    public static final String ACTION_DELAY_FETCH_IDFA = "delayfetchidfa";
    public static final String ACTION_READ_COMIC = "readcomic";
    public static final String ACTION_READ_BOOK = "readbook";
    /**
     * Set by parse for a bare network address that follows the prefix without parentheses.
     */
    public static final String ACTION_DYNAMIC = "__dynamic";
    public static final String ACTION_SANDBOX = "sandbox";
    public static final String ACTION_TO_VIP_TASK = "toviptask";
    public static final String ACTION_READ_ONLINE = "readonline";
    public static final String ACTION_TO_WELFARE_CENTER = "towelfarecenter";
    public static final String ACTION_TO_VIP_BOOK_LIST = "tovipbooklist";
    public static final String ACTION_READ = "read";
    public static final String ACTION_TO_IN_WEB_WITH_TP = "toinwebwithtp";
    public static final String ACTION_TO_AUTHOR_PAGE = "toauthorpage";
    public static final String ACTION_JUMP_WEB_GAME = "jumpwebgame";
    public static final String ACTION_READ_AJAX = "readajax";
    public static final String ACTION_SEARCH_BOOK = "searchbook";
    public static final String ACTION_GO = "go";
    public static final String ACTION_TO_SIGN_IN = "tosignin";
    public static final String ACTION_READ_BYTE18 = "readbyte18";
    public static final String ACTION_TO_INTEREST_TAGS = "tointeresttags";
    public static final String ACTION_PANDA_COIN = "paypandacoin";
    public static final String ACTION_TO_MY_DEVICES = "tomydevices";
    public static final String ACTION_VIEW_BOOK_INFO = "viewbookinfoaction";
    public static final String ACTION_TO_REWARD_VIEW = "torewardview";
    public static final String ACTION_ABOUT = "about";
    public static final String ACTION_READ_FEEDBACK = "readfeedback";
    public static final String ACTION_TO_BROWSER_WITH_PARAMS = "tobrowserwithparams";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_FACEBOOK = "facebook";

    public static final String ACTION_TO_GIFT_ACCOUNT = "togiftaccount";
    public static final String ACTION_GET_HISTORY = "gethistory";
    public static final String ACTION_TO_BROWSER = "tobrowser";
    public static final String ACTION_TO_IN_WEB = "toinweb";
    public static final String ACTION_LOCAL_LIB = "locallib";
    public static final String ACTION_BIND_THIRD_ACCOUNT = "bindthirdaccount";
    public static final String ACTION_TO_FAQ = "tofaq";
    public static final String ACTION_VISIT = "visit";
    public static final String ACTION_SHOW_VIP_PAY_VIEW = "showvippayview";
    public static final String ACTION_TO_MONTH_TICKET_RECORD = "tomonthticketrecord";
    public static final String ACTION_TO_CODE_CHECK = "tocodecheck";
    public static final String ACTION_TO_XIMALAYA_CATEGORY = "toximalayacategory";
    public static final String ACTION_TO_GIFT_DETAIL = "togiftdetail";
    public static final String ACTION_TO_VOICE_CARTOON = "tovoicecartoon";
    public static final String ACTION_TO_GIFT_MONEY = "togiftmoney";
    public static final String ACTION_TO_MY_EXCHANGE = "tomyexchange";
    public static final String ACTION_TO_UMENG_FEEDBACK = "toumengfeedback";
    public static final String ACTION_REQUEST_ADVERTISE = "requestadvertise";
    public static final String ACTION_INSTALL_SOFT = "installsoft";

    public static final String ACTION_REFRESH = "refresh";

    public static final String ACTION_DIAL = "dial";
    public static final String ACTION_SMS = "sms";
    public static final String ACTION_REFRESH_USER_INFO = "refreshuserinfo";
    public static final String ACTION_TO_IN_XB_WEB = "toinxbweb";
    public static final String ACTION_TO_ACTIVITY_CENTER = "toactivitycenter";
    /**
     * Used by parse, buildUrl, isNdAction and the prefix checks; every one of these tests is
     * case-sensitive.
     */
    public static final String NDACTION_PREFIX = "ndaction:";
    public static final String GUID_PREFIX = "guid:";
    public static final String ACTION_TO_DISCOVER = "todiscover";
    public static final String ACTION_TO_CHECKIN_CARD = "tocheckincard";
    public static final String ACTION_TALK = "talk";
    public static final String ACTION_TO_BOOKSHELF = "tobookshelf";
    public static final String ACTION_TO_PAYMENT_DETAIL = "topaymentdetail";
    public static final String ACTION_BACK = "back";
    public static final String ACTION_TO_BOOKSTORE = "tobookstore";
    public static final String ACTION_SETTING = "setting";
    public static final String ACTION_SWITCH_TO_BOOKSTORE_TAB = "switchtobookstoretab";
    public static final String ACTION_CONFIG_DEBUG = "configdebug";
    public static final String ACTION_HISTORY = "history";
    public static final String ACTION_TO_SEARCH = "tosearch";
    public static final String ACTION_BOOKMARK = "bookmark";
    public static final String ACTION_BOOK_ADD_UPDATE = "bookaddupdate";
    public static final String ACTION_GO_SNS = "gosns";
    public static final String ACTION_GO_BOOK_SNS = "gobooksns";
    public static final String ACTION_GO_COMIC_SNS = "gocomicsns";
    public static final String ACTION_RELOAD = "reload";
    public static final String ACTION_LISTEN_ONLINE = "listenonline";
    public static final String ACTION_LISTEN_BOOK = "listenbook";
    public static final String ACTION_TO_VOICE_PLAYER = "tovoiceplayer";
    public static final String ACTION_GAME_SHARE = "gameshare";
    public static final String ACTION_TO_IN_APP_BROWSER = "toinappbrowser";
    public static final String ACTION_TO_SELECT_PROBLEM = "toselectproblem";
    public static final String ACTION_FEEDBACK = "feedback";
    public static final String ACTION_TO_SELECT_LANGUAGE = "toselectlanguage";
    public static final String ACTION_GO_TO_WX = "gotowx";
    public static final String ACTION_TO_COMMENT = "tocomment";
    public static final String ACTION_TO_NEW_COMMENT = "tonewcomment";
    public static final String ACTION_LOCAL_RECHARGE = "localrecharge";
    public static final String ACTION_POPUP_WINDOW = "popupwindow";
    public static final String ACTION_READ_BYTE = "readbyte";
    public static final String ACTION_SHARE_INVITATION = "shareinvitation";
    public static final String ACTION_READ_USER_DO = "readuserdo";

    public static final String ACTION_TO_BOOKLIST = "tobooklist";
    /** H5支付 */
    public static final String ACTION_TO_IN_PAY_WEB = "toinpayweb";
    /** 阅读消息 */
    public static final String ACTION_READ_USER_MESSAGE = "readusermessage";
    /** 阅读评论 */
    public static final String ACTION_READ_COMMENT = "readcomment";
    /** 阅读通知 */
    public static final String ACTION_READ_MSG = "readmsg";
    public static final String ACTION_RECHARGE_COIN = "rechargecoin";
    /** 代理 */
    public static final String ACTION_HTTP_PROXY = "httpproxy";

    /** 保存文件到相册 */
    public static final String ACTION_SAVED_FILES_PHOTOS_ALBUM = "savedfilesphotosalbum";

    public static final String ACTION_PUSH_TO_SHELF = "pushtoshelf";
    public static final String ACTION_OPEN_HALF_CHARGE = "openhalfcharge";

    public static final String ACTION_GET_CONTACT = "getcontact";

    public static final String ACTION_SHARE_TO = "shareto";

    public static final String ACTION_GO_MY_CENTER = "gomycenter";

    public static final String ACTION_GO_MAG_SNS = "gomagsns";

    public static final String ACTION_TO_BIND_EMAIL = "tobindemail";

    public static final String ACTION_TO_COIN_SHOP = "tocoinshop";

    public static final String ACTION_TO_JIFEN_CENTER = "tojifencenter";

    public static final String ACTION_TO_JIFEN_DETAIL = "tojifendetail";

    public static final String ACTION_TO_COUPON_DETAIL = "tocoupondetail";

    public static final String ACTION_TO_COIN_PACK_DETAIL = "tocoinpackdetail";

    public static final String ACTION_LOGIN = "login";

    /**
     * 绑定手机号
     */
    public static final String ACTION_GOTO_BIND_PHONE = "gotobindphone";

    public static final String ACTION_SHOW_ACTIVITY_ALERT = "showactivityalert";

    public static final String ACTION_START_ACTIVITY = "startactivity";

    public static final String ACTION_CHARGE_ALERT = "chargealert";

    /**
     * 拉起购买整本面板
     *
     */
    public static final String ACTION_OPEN_WHOLE_BOOK_PURCHASE_ALERT = "openwholebookpurchasealert";


    /**
     * These are prefix tests on the raw link, so "ndaction:recharge" also matches every action
     * that starts with "recharge", "rechargecoin" among them.
     */
    public static boolean isRechargeAction(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        } else {
            return url.startsWith(NdActionHandler.NDACTION_PREFIX + ACTION_RECHARGE_COIN) ||
                    url.startsWith(NdActionHandler.NDACTION_PREFIX + ACTION_TO_CHECKIN_CARD) ||
                    url.startsWith(NdActionHandler.NDACTION_PREFIX + ACTION_RECHARGE);
        }
    }

    /**
     * Case-sensitive, so "NDACTION:go" is not treated as an action link.
     */
    public static boolean isNdAction(String action) {
        return action != null && action.startsWith(NDACTION_PREFIX);
    }

    /**
     * Only a readuserdo link with a non-empty, digits-only readuserdo_type is converted; every
     * other case gives NONE.
     */
    public static NdDataConst.FrameUserDoType getFrameUserDoType(String url) {
        ActionParams params = ActionParams.parse(url);
        NdDataConst.FrameUserDoType type = NdDataConst.FrameUserDoType.NONE;
        if (params != null && NdActionHandler.ACTION_READ_USER_DO.equals(params.getAction())) {
            String readuserdo_type = params.getParam(NdActionHandler.ActionParams.KEY_READ_USER_DO_TYPE);
            if (!TextUtils.isEmpty(readuserdo_type) && TextUtils.isDigitsOnly(readuserdo_type)) {
                type = NdDataConst.FrameUserDoType.toFrameUserDoType(readuserdo_type);
            }
        }
        return type;
    }

}
