/*
 * Dispatches web readuserdo actions: handleWebAction reads readuserdo_type, maps it to a user-do
 * kind, and then opens a screen or popup, sends a protocol 7001 GET or POST, or opens or downloads
 * an EPUB. Screen-based kinds register a named callback with CallbackRegistry, so the result comes
 * back later as action_data. That result is turned into a Response_7001 and handed to the single
 * listener field, which network replies also report to. Chapter reading and batch buying look up
 * the saved chapter position on a background thread. They then post back to the UI thread through
 * weak activity references before starting a reader or buy dialog.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import background.BackgroundExecutor;

import reader.DeviceIdUtil;
import reader.EpubFiles;
import reader.ReaderConstants;

import strings.StringUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.CommentActivity;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookread.text.HastenActivity;
import com.tormelin.bookread.text.ReWardActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TicketActivity;
import com.tormelin.bookread.text.ReadChapterLauncher;
import com.tormelin.bookread.text.SendPresentPopup;
import com.tormelin.bookread.text.WaitingTask;
import com.tormelin.bookread.text.FullBookBuyDialog;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFileHelper;
import com.tormelin.bookread.text.textpanel.BatchBuyChapterDialog;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlBuilder;
import com.tormelin.common.BookRepository;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.extend.data.DataHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.frame.window.BasePopupWindow;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.response.BuyFullBookResponse;
import com.tormelin.netprotocol.response.Response_40006;
import com.tormelin.netprotocol.response.Response_7001;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.novelzone.NovelZoneManager;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.search.SearchFilterActivity;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import record.ChapterRecord;

import host.ReaderHost;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import epub.EpubOpener;

import purchase.BookStatusManager;
import purchase.BuyDialogHelper;

import ui.ActivityNavigator;
import ui.ActivityUtils;

import callback.ActionCallback;

import logging.ErrorLogger;

import buy.ChapterBuyInfo;

import app.tracking.LiveActivities;

import bookmark.BookmarkStoreHolder;

import uiresource.LoadingIndicator;
import uiutil.ResourceUtils2;

public class ReaduserdoNdAction extends NdActionHandler {
    /**
     * Single receiver for success and fail reports from both registered screen callbacks and
     * network replies. Callbacks read it only when they fire, so a listener set after launch still
     * gets the result, and a null listener drops it.
     */
    public ActionListener listener = null;
    /**
     * Request code used for the reward, reward comment, ticket, hasten and reply screens, and
     * passed to DeatilRewardActivity.start.
     */
    public static final int REQUEST_REWARD = 555;
    /**
     * Request code used only when opening CommentActivity to write a new book review.
     */
    public static final int REQUEST_COMMENT = 666;
    public static final int REQUEST_CODE_444 = 444;
    public static final int REQUEST_CODE_777 = 777;
    /**
     * Key under which the action's readuserdo_url is handed to the opened screen or to the posted
     * input event.
     */
    public static final String EXTRA_URL = "ndAction_url";
    /**
     * Key for the current capture title, passed to CommentActivity when the host is a
     * TextViewerActivity.
     */
    public static final String RECORD_KEY = "RECORD_STRING";
    public static final String EXTRA_BOOK_ID = "bookid";

    public ReaduserdoNdAction() {
        super(0);
    }

    /**
     * Replaces the single listener; reports that arrive after this go to the new one, and null
     * stops them.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Name this handler answers to; it matches the readuserdo segment that toReadOnlineUrl
     * rewrites.
     */
    @Override
    public String getActionName() {
        return "readuserdo";
    }

    /**
     * Returns -1 when params are null or readuserdo_type is empty or not an integer, and 0 in
     * every other case, including unknown kinds and kinds that only show a toast. Results of
     * launched screens arrive later through the listener.
     */
    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {

        Activity activity = getActivity();

        if (params == null) {
            return -1;
        }
        String readuserdo_type = params.getParam("readuserdo_type");
        NdDataConst.FrameUserDoType userDoType = NdDataConst.FrameUserDoType.toFrameUserDoType(readuserdo_type);
        if (TextUtils.isEmpty(readuserdo_type)) return -1;
        try {
            // Only checks that the type parses as an integer: "12" passes and "abc" returns -1.
            // The parsed value itself is not used, since the kind was already taken from the raw
            // string.
            Integer integer = Integer.valueOf(readuserdo_type);
        } catch (Exception e) {
            e.getMessage();
            return -1;
        }

        String bookId = null;
        // Batch buying and chapter opening return before the login check and before the url and
        // state parameters are read.
        if (userDoType == NdDataConst.FrameUserDoType.BATCH) {
            handleBatch(activity, params);
            return 0;
        } else if (userDoType == NdDataConst.FrameUserDoType.CHAPTER) {
            // openReadChapter resolves the chapter and starts the reader itself, so this returns 0
            // at once.
            openReadChapter(params);
            return 0;
        }
        // apart from these types, the action only runs when the login check passes
        if (userDoType == NdDataConst.FrameUserDoType.CHAPTER || userDoType == NdDataConst.FrameUserDoType.BATCH
                || userDoType == NdDataConst.FrameUserDoType.SEND_GIFT
                || userDoType == NdDataConst.FrameUserDoType.SEARCH_FILTER
                || userDoType == NdDataConst.FrameUserDoType.GET_CM_CONTENT
                || ActionDispatcher.checkLogin(activity)) {
            // requestUrl is the base url that each network kind extends with its own query
            // arguments before sending.
            String requestUrl = params.getParam("readuserdo_url");
            String stateType = params.getParam("state_type");
            switch (userDoType) {
                case FAVORITE:// 添加收藏
                    // Favorite forwards state_type as stateType; with state_type 1 the url ends in
                    // &stateType=1.
                    requestUrl += "&stateType=" + stateType;
                    sendUserDoRequest(userDoType, requestUrl);
                    break;
                case FLOWER:// 送花
                case EGG:// 扔鸡蛋
                case COMMEND:// 推荐
                case SNOOTY:// 鄙视
                    // These four kinds append the device IMEI, read through the application
                    // context, and report through sendUserDoRequest.
                    requestUrl += "&imei=" + DeviceIdUtil.getImei(ApplicationInit.f);
                    sendUserDoRequest(userDoType, requestUrl);
                    break;
                case REWARD:// 打赏
                    // The reward screen takes the book id and page source; its result comes back
                    // later through reward_callback rather than through onActivityResult here.
                    bookId = params.getParam("bookid");
                    String pageSource = getPageSource(params);
                    DeatilRewardActivity.start(activity, bookId, pageSource, REQUEST_REWARD);
                    // The callback is keyed by the activity and the name reward_callback, and it
                    // reads the listener only when it fires.
                    CallbackRegistry.getInstance().register(activity, "reward_callback", new CallbackRegistry.BundleCallback() {
                        @Override
                        public Object onCallback(Bundle bundle) {
                            // A Response_40006 result is wrapped into a fresh Response_7001 with
                            // zeroed counters and the same formList. Any other or missing
                            // action_data reaches the listener as null.
                            if (bundle != null && listener != null) {
                                Object actionData = bundle.getSerializable("action_data");
                                Response_7001 response7001 = null;
                                if (actionData != null && actionData instanceof Response_40006) {
                                    Response_40006 data = (Response_40006) actionData;
                                    response7001 = new Response_7001(null);
                                    response7001.actionNewCount = 0;
                                    response7001.actionNewStatus = 0;
                                    response7001.nextUpdateTimeSpan = 0;
                                    response7001.formList = data.formList;
                                }
                                listener.onReadUserDoSuccess(response7001);
                            }
                            return null;
                        }
                    });
                    break;
                case REWARD_COMMENT:
                    // Reward comment reuses ReWardActivity with reward set to false, opened with
                    // the reward request code. Its result returns under the same reward_callback
                    // name.
                    Intent intent = createIntentFor(params, ReWardActivity.class);
                    intent.putExtra(EXTRA_URL, params.getParam("readuserdo_url"));
                    intent.putExtra("reward", false);
                    activity.startActivityForResult(intent, REQUEST_REWARD);
                    CallbackRegistry.getInstance().register(activity, "reward_callback", new CallbackRegistry.BundleCallback() {
                        @Override
                        public Object onCallback(Bundle bundle) {
                            if (bundle != null && listener != null) {
                                Object actionData = bundle.getSerializable("action_data");
                                // Only a Response_7001 is forwarded as is; anything else becomes
                                // null for the listener.
                                Response_7001 data = actionData != null && actionData instanceof Response_7001 ? (Response_7001) actionData : null;
                                listener.onReadUserDoSuccess(data);
                            }
                            return null;
                        }
                    });
                    break;
                case TICKET://送月票
                    // The ticket and hasten screens both take the url, the id parameter as bookId
                    // and res_type as resType. They differ only in target class and callback name.
                    intent = createIntentFor(params, TicketActivity.class);
                    intent.putExtra(EXTRA_URL, params.getParam("readuserdo_url"));
                    intent.putExtra("bookId", params.getParam("id"));
                    intent.putExtra("resType", params.getParam("res_type"));
                    activity.startActivityForResult(intent, REQUEST_REWARD);
                    CallbackRegistry.getInstance().register(activity, "ticket_callback", new CallbackRegistry.BundleCallback() {
                        @Override
                        public Object onCallback(Bundle bundle) {
                            if (bundle != null && listener != null) {
                                Object actionData = bundle.getSerializable("action_data");
                                Response_7001 data = actionData != null && actionData instanceof Response_7001 ? (Response_7001) actionData : null;
                                listener.onReadUserDoSuccess(data);
                            }
                            return null;
                        }
                    });
                    break;
                case SEND_PRESENT:// 送礼物
                    // The gift popup is anchored to the root activity's decor view, and its
                    // callback is registered with that activity.
                    activity = getRootActivity();
                    bookId = params.getParam("bookid");
                    String booktype = params.getParam("booktype");
                    // booktype is read in either spelling. A missing or non-numeric value such as
                    // "abc" fails parsing and leaves type at 0.
                    if (StringUtils.isEmpty(booktype)) {
                        booktype = params.getParam("BookType");
                    }
                    int type = 0;
                    try {
                        type = Integer.valueOf(booktype);
                    } catch (Throwable e) {
                    }
                    BasePopupWindow<SendPresentPopup.Callback> presentWindow = new SendPresentPopup(activity, bookId, type, null);
                    // The popup is shown only for a live activity, but present_callback is
                    // registered in every case.
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        presentWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                    CallbackRegistry.getInstance().register(activity, "present_callback", new CallbackRegistry.BundleCallback() {
                        @Override
                        public Object onCallback(Bundle bundle) {
                            if (bundle != null && listener != null) {
                                Object actionData = bundle.getSerializable("action_data");
                                Response_7001 response7001 = null;
                                // Same conversion as the reward callback: only formList is carried
                                // over from the Response_40006.
                                if (actionData != null && actionData instanceof Response_40006) {
                                    Response_40006 data = (Response_40006) actionData;
                                    response7001 = new Response_7001(null);
                                    response7001.actionNewCount = 0;
                                    response7001.actionNewStatus = 0;
                                    response7001.nextUpdateTimeSpan = 0;
                                    response7001.formList = data.formList;
                                }
                                listener.onReadUserDoSuccess(response7001);
                            }
                            return null;
                        }
                    });
                    break;
                case HASTEN:// 催更
                    intent = createIntentFor(params, HastenActivity.class);
                    intent.putExtra(EXTRA_URL, params.getParam("readuserdo_url"));
                    intent.putExtra("bookId", params.getParam("id"));
                    intent.putExtra("resType", params.getParam("res_type"));
                    activity.startActivityForResult(intent, REQUEST_REWARD);
                    CallbackRegistry.getInstance().register(activity, "hasten_callback", new CallbackRegistry.BundleCallback() {
                        @Override
                        public Object onCallback(Bundle bundle) {
                            if (bundle != null && listener != null) {
                                Object actionData = bundle.getSerializable("action_data");
                                Response_7001 data = actionData != null && actionData instanceof Response_7001 ? (Response_7001) actionData : null;
                                listener.onReadUserDoSuccess(data);
                            }
                            return null;
                        }
                    });
                    break;
                case COMMENT: // 写书评
                    intent = createIntentFor(params, CommentActivity.class);
                    // The capture title is attached only when the host activity is the text
                    // viewer.
                    if (activity instanceof TextViewerActivity) {
                        intent.putExtra(RECORD_KEY, ((TextViewerActivity) activity).getCurrentCaptureTitle());
                    }
                    intent.putExtra(EXTRA_URL, params.getParam("readuserdo_url"));
                    // Here the callback is registered before the screen starts, and the screen
                    // slides in with the bottom animations.
                    CallbackRegistry.getInstance().register(activity, "comment_callback", new CallbackRegistry.BundleCallback() {
                        @Override
                        public Object onCallback(Bundle bundle) {
                            if (bundle != null && listener != null) {
                                Object actionData = bundle.getSerializable("action_data");
                                Response_7001 data = actionData != null && actionData instanceof Response_7001 ? (Response_7001) actionData : null;
                                listener.onReadUserDoSuccess(data);
                            }
                            return null;
                        }
                    });
                    activity.startActivityForResult(intent, REQUEST_COMMENT);
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_bottom);
                    break;
                case CHAPTER:
                case GET_CM_CONTENT:
                    openOnlineChapter(params, false);
                    break;
                case REVERT_COMMENT:// 回复书评
                case OUTER_COMMENT:
                case REVERT_REVERT:// 回复回复
                    // Replies to reviews or to replies reuse CommentActivity, passing the reply
                    // target's nick name and using the reward request code.
                    intent = createIntentFor(params, CommentActivity.class);
                    intent.putExtra(EXTRA_URL, params.getParam("readuserdo_url"));
                    intent.putExtra("ndAction_username", params.getParam("nick_name"));
                    activity.startActivityForResult(intent, REQUEST_REWARD);
                    CallbackRegistry.getInstance().register(activity, "replay_comment_callback", new CallbackRegistry.BundleCallback() {
                        @Override
                        public Object onCallback(Bundle bundle) {
                            if (bundle != null && listener != null) {
                                Object actionData = bundle.getSerializable("action_data");
                                Response_7001 data = actionData != null && actionData instanceof Response_7001 ? (Response_7001) actionData : null;
                                listener.onReadUserDoSuccess(data);
                            }
                            return null;
                        }
                    });
                    break;
                case COMMENT_NEW://回复接口 新版
                    // New-style replies open no screen. An input_event bundle with input_operation
                    // 1 is posted, so whatever registered for input_event receives the url and
                    // nick name.
                    Bundle bundle = new Bundle();
                    bundle.putInt("input_operation", 1);
                    bundle.putString(EXTRA_URL, params.getParam("readuserdo_url"));
                    bundle.putString("ndAction_username", params.getParam("nick_name"));
                    CallbackRegistry.getInstance().post("input_event", bundle);
                    break;
                case SGIN_IN://签到
                    sendUserDoRequest(userDoType, requestUrl);
                    break;
                case FEEDBACK:
                    // Feedback goes out as a POST whose body carries the conent parameter under
                    // the key content.
                    sendFeedback(requestUrl, params.getParam("conent"));
                    break;
                case OUTER_UP:
                    requestUrl += "&imei=" + DeviceIdUtil.getImei(ApplicationInit.f);
                    sendUserDoRequest(userDoType, requestUrl);
                    break;
                case MONTHPAYMENT:
                    requestUrl += "&imei=" + DeviceIdUtil.getImei(ApplicationInit.f);
                    sendUserDoRequest(userDoType, requestUrl);
                    break;
                case AUTO_PAY:
                    // When auto_action_url is present it is appended unchanged to the base url.
                    // The reply also feeds updateBookStatus inside sendUserDoRequest.
                    String pay_url = params.getParam("auto_action_url");
                    if (!TextUtils.isEmpty(pay_url)) {
                        requestUrl = requestUrl + pay_url;
                    }
                    sendUserDoRequest(userDoType, requestUrl);
                    break;
                case USER_DO_REPORT:// 上报
                    requestUrl += "&imei=" + DeviceIdUtil.getImei(ApplicationInit.f);
                    sendUserDoRequest(userDoType, requestUrl);
                    break;
                case SEARCH_FILTER:
                    // The params' extras are copied into a new bundle, so adding url leaves the
                    // caller's bundle as it was. Absent extras start from an empty bundle.
                    Intent filterIntent=createIntentFor(params, SearchFilterActivity.class);
                    Bundle extras = params.getExtras();
                    Bundle filterExtras = extras == null ? new Bundle() : new Bundle(extras);
                    filterExtras.putString("url", requestUrl);
                    filterIntent.putExtras(filterExtras);
                    activity.startActivityForResult(filterIntent,
                            151486);
                    break;
                case READ_EPUB:
                    // Book id and name come from readuserdo_url's query, so ...?bookid=12&name=abc
                    // gives 12 and abc. An existing file is opened with the raw action url;
                    // otherwise a type 9 download record is started.
                    String url = params.getParam("readuserdo_url");
                    Uri uri = Uri.parse(url);
                    String bookid = uri.getQueryParameter("bookid");
                    String name = uri.getQueryParameter("name");
                    File epubFile = EpubFiles.getEpubFile(activity, bookid, name);
                    if (epubFile != null && epubFile.exists()) {
                        EpubOpener.with(activity).open(epubFile, params.getRawUrl());
                    } else {
                        DownloadData data = new DownloadData();
                        data.url = url;
                        data.name = name;
                        data.type = 9;
                        data.flags = 268435457;
                        data.bookId = bookid;
                        ActionDispatcher.startDownload(activity, data);
                    }

                    break;
                case CHAPTER_EPUB:
                    // Same lookup as READ_EPUB, but an existing file opens its chapter list, and a
                    // download uses a different flags value.
                    url = params.getParam("readuserdo_url");
                    uri = Uri.parse(url);
                    bookid = uri.getQueryParameter("bookid");
                    name = uri.getQueryParameter("name");
                    epubFile = EpubFiles.getEpubFile(activity, bookid, name);
                    if (epubFile != null && epubFile.exists()) {
                        EpubFiles.openEpubChapters(activity, bookid, epubFile.getAbsolutePath());
                    } else {
                        DownloadData data = new DownloadData();
                        data.url = url;
                        data.name = name;
                        data.type = 9;
                        data.flags = 268435472;
                        data.bookId = bookid;
                        ActionDispatcher.startDownload(activity, data);
                    }
                    break;
                case DOWNLOAD_EPUB:
                    // The download is requested whether or not the file already exists.
                    url = params.getParam("readuserdo_url");
                    uri = Uri.parse(url);
                    bookid = uri.getQueryParameter("bookid");
                    name = uri.getQueryParameter("name");
                    EpubFiles.downloadEpub(activity, bookid, name);
                    break;
                case CARTOON_CATEGORY:
                    // All three cartoon kinds only show the no-feature toast.
                    ToastUtil.showResToast(R.string.no_feature);
                    break;
                case CARTOON_CATEGORY_U17:
                    ToastUtil.showResToast(R.string.no_feature);
                    break;
                case CARTOON_BATCH_BUY://caton批量购买章节
                    ToastUtil.showResToast(R.string.no_feature);
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Runs the web path without a web view and always returns 0, so the -1 results of
     * handleWebAction are not passed on.
     */
    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        handleWebAction(null, params, callback);
        return 0;
    }

    /**
     * Started when a user-do reply has resultState 10003; it uses the handler's current activity
     * for both the intent and the start.
     */
    public final void openSwitchAccount() {
        Intent intent = new Intent(getActivity(), SwitchAccountActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Builds the chapter source that openOnlineChapter reads the chapter list url and book name
     * from, passing book id, url, name and null.
     */
    public ChapterDownloadUtil getChapterSource(String url, String bookName, String bookId, int chapterIndex) {
        return NovelZoneManager.createChapterSource(bookId, url, bookName, null);
    }

    /**
     * Intent creation, preparation and the chapter file info run on the calling thread. Bookmark
     * lookups run on the shared executor, and the start is posted back to the UI thread.
     */
    public final void openReadChapter(ActionParams params) {
        Activity activity = getActivity();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The weak reference lets the background task finish without keeping a closed activity
        // alive; the UI step checks it again before starting.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

        final Intent intent = ReadChapterLauncher.createIntent(activity);
        ReadChapterLauncher.prepare(activity, intent);
        BookChapterInfo bookChapterInfo = ChapterFileHelper.getChapterInfo(getActivity());
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String bookName = params.getParam("name");
                    String bookId = params.getParam("bookid");
                    String siteId = params.getParam("siteid");
                    String fromId = params.getParam(ReaderConstants.KEY_FROM_ID);
                    int chapterIndex = queryChapterIndex(bookId);
                    // A bookmark index of 0 or less falls back to the chapter file info. With no
                    // record the index is 0, so the info's index is used when the info exists.
                    if (chapterIndex <= 0 && bookChapterInfo != null) {
                        chapterIndex = bookChapterInfo.chapterIndex;
                    }
                    String chapterId = queryChapterId(bookId);
                    if (StringUtils.isEmpty(chapterId) && bookChapterInfo != null) {
                        chapterId = bookChapterInfo.getChapterId();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("chapterIndex", chapterIndex);
                    bundle.putString("siteID", siteId);
                    bundle.putString("bookID", bookId);
                    bundle.putString("book_name", bookName);
                    bundle.putString("chapterId", chapterId);
                    bundle.putInt("siteFlag", 1);
                    // The raw action url is stored in its readonline form, so readuserdo(a,b,c) is
                    // kept as readonline(a,b).
                    bundle.putString("key_primeval_url", toReadOnlineUrl(params.getRawUrl()));
                    intent.putExtras(bundle);
                    if (!TextUtils.isEmpty(fromId)) {
                        intent.putExtra("from_id", fromId);
                    }
                    ActivityNavigator.runOnUiThread(activityRef.get(), new Runnable() {
                        @Override
                        public void run() {
                            Activity a = activityRef.get();
                            if (ActivityUtils.isFinished(a)) {
                                return;
                            }
                            a.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the extras is logged, and no activity starts.
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Sends a protocol 7001 GET to the built url and routes the reply by resultState. Network
     * errors reach neither the listener nor a toast.
     */
    public final void sendUserDoRequest(final NdDataConst.FrameUserDoType userDoType, final String requestUrl) {
        HttpHelper.Builder<Response_7001> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_7001.class;
        builder.protocolId = 7001;
        builder.url = UrlBuilder.build(requestUrl);
        builder.requestFlag = true;
        builder.callback = new ResponseCallback<Response_7001>(0) {
            @Override
            public void onPulled(@Nullable Response_7001 value) {
                // The auto-pay status update runs before the null and listener checks, so it runs
                // even when no listener is set.
                if (userDoType == NdDataConst.FrameUserDoType.AUTO_PAY) {
                    updateBookStatus(value, requestUrl);
                }
                if (value != null && listener != null) {
                    String msg = null;
                    if (value.resultState == NetReader.RESULT_OK) {
                        // On RESULT_OK, month payment always counts as success. Other kinds
                        // succeed only when actionNewStatus is 1, so 0 goes to onReadUserDoFail.
                        if (userDoType != NdDataConst.FrameUserDoType.MONTHPAYMENT) {
                            if (value.actionNewStatus == 1) {
                                listener.onReadUserDoSuccess(value);
                            } else {
                                listener.onReadUserDoFail(value);
                            }
                        } else {
                            listener.onReadUserDoSuccess(value);
                        }

                        msg = value.message;
                    } else if (value.resultState == 10003) {
                        // Result 10003 opens account switching. 10011 reports failure for month
                        // payment and runs the dispatcher for the current activity otherwise.
                        // Neither shows a toast, because msg stays null.
                        openSwitchAccount();
                    } else if (value.resultState == 10011) {
                        if (userDoType == NdDataConst.FrameUserDoType.MONTHPAYMENT) {
                            listener.onReadUserDoFail(value);
                        } else {
                            ActionDispatcher.from(getActivity()).execute();
                        }
                    } else {
                        // Other result states show errMsg, while RESULT_OK shows the server
                        // message instead.
                        msg = value.errMsg;
                    }

                    // An empty message shows nothing, so a reply without text only reaches the
                    // listener.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showGravityToast(msg, Gravity.CENTER, 0);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {

            }
        };
        builder.sendGet();
    }

    /**
     * Encodes the content as an upload entity and POSTs it under protocol 7001. If encoding
     * throws, the trace is printed and the request goes out with a null body.
     */
    public final void sendFeedback(String requestUrl, String content) {

        byte[] bytes = null;
        try {
            DataHelper.UploadEntity uploadEntity = new DataHelper.UploadEntity("content", content);
            bytes = DataHelper.encode(uploadEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpHelper.Builder<Response_7001> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_7001.class;
        builder.protocolId = 7001;
        builder.url = UrlBuilder.build(requestUrl);
        builder.body = bytes;
        builder.callback = new ResponseCallback<Response_7001>(0) {
            @Override
            public void onPulled(@Nullable Response_7001 value) {
                // A null reply or a missing listener ends here. Otherwise actionNewStatus 1 means
                // success and any other value means failure, whatever the resultState is.
                if (value == null || getListener() == null) {
                    return;
                }
                if (value.actionNewStatus == 1) {
                    getListener().onReadUserDoSuccess(value);
                } else {
                    getListener().onReadUserDoFail(value);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {

            }
        };
        builder.sendPost();
    }

    private ActionListener getListener() {
        return this.listener;
    }

    /**
     * Returns the chapter id of the book's stored record, looked up with 0 as the second argument.
     * It returns an empty string when there is no record or the lookup throws.
     */
    public static String queryChapterId(String bookid) {
        String chapterId = "";
        try {
            ChapterRecord record = BookmarkStoreHolder.getInstance().findRecord(bookid, 0);
            if (record != null) {
                chapterId = record.chapterId;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return chapterId;
    }

    /**
     * Same lookup for the chapter index. It returns 0 for no record or a failed lookup, which
     * callers treat as unknown and replace with other chapter info.
     */
    public static int queryChapterIndex(String bookId) {
        int chapterIndex = 0;
        try {
            ChapterRecord record = BookmarkStoreHolder.getInstance().findRecord(bookId, 0);
            if (record != null) {
                chapterIndex = record.chapterIndex;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return chapterIndex;
    }

    /**
     * Shows the text in a scrolling view inside a confirm dialog. Confirm runs the dispatcher for
     * the current activity, cancel only dismisses, and both clicks go to the analytics tracker.
     */
    public final void showTextDialog(String text) {
        CommonDialog.Builder commonDialog = new CommonDialog.Builder(getActivity());
        commonDialog.setTitle(R.string.title_listen_dialog);
        TextView tb = new TextView(getActivity());
        ScrollView sv = new ScrollView(getActivity());
        tb.setTextColor(getActivity().getResources().getColor(R.color.common_black));
        tb.setTextSize(20);
        tb.setPadding(10, 10, 10, 10);
        tb.setText(text);
        tb.setScrollContainer(true);
        sv.addView(tb);
        commonDialog.setView(sv);
        commonDialog.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                ActionDispatcher.from(getActivity()).execute();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });

        commonDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        CommonDialog dialog = commonDialog.create();
        // The dialog is fully built first but shown only if the activity is still alive.
        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        dialog.show();
    }

    /**
     * Receives results of the user-do kinds. The response may be null when a screen returns data
     * of another type.
     */
    public interface ActionListener {
        public void onReadUserDoSuccess(Response_7001 msg);

        public void onReadUserDoFail(Response_7001 msg);
    }

    /**
     * Resolves the chapter position like openReadChapter, with three differences. It holds the
     * activity strongly and falls back to a TextViewerActivity host's current chapter. It opens
     * ROChapterActivity with a source built from readuserdo_url.
     */
    @Deprecated
    public final void openOnlineChapter(final ActionParams params, final boolean showContentMenu) {
        final Activity activity = getActivity();

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String readuserdo_url = params.getParam("readuserdo_url");
                    Intent intent = createIntentFor(params, ROChapterActivity.class);
                    ReadChapterLauncher.prepare(activity, intent);
                    String bookname = params.getParam("name");
                    String bookid = params.getParam("bookid");
                    String siteid = params.getParam("siteid");
                    String fromId = params.getParam("dstat");
                    int chapterIndex = queryChapterIndex(bookid);
                    if (chapterIndex <= 0 && activity instanceof TextViewerActivity) {
                        BookChapterInfo chapterInfo = ((TextViewerActivity) activity).getCurrentBookChapterInfo();
                        if (chapterInfo != null) {
                            chapterIndex = chapterInfo.chapterIndex;
                        }
                    }
                    String chapterId = queryChapterId(bookid);
                    if (StringUtils.isEmpty(chapterId) && activity instanceof TextViewerActivity) {
                        BookChapterInfo chapterInfo = ((TextViewerActivity) activity).getCurrentBookChapterInfo();
                        if (chapterInfo != null) {
                            chapterId = chapterInfo.getChapterId();
                        }
                    }

                    final ChapterDownloadUtil source = getChapterSource(readuserdo_url, bookname, bookid, chapterIndex);

                    Bundle bundle = new Bundle();
                    bundle.putInt("chapterIndex", chapterIndex);
                    bundle.putString("siteid", siteid);
                    bundle.putString("bookid", bookid);
                    bundle.putString("chapterid", chapterId);
                    // The chapter list url and the book name are taken from the built source
                    // rather than from params.
                    bundle.putString("chaptersurl", source.getChaptersUrl());
                    bundle.putString("bookname", source.getBookName());
                    bundle.putInt("siteFlag", 1);
                    bundle.putString("from", "readuserdo");
                    bundle.putString("key_primeval_url", toReadOnlineUrl(params.getRawUrl()));
                    intent.putExtras(bundle);
                    intent.putExtra("bookID", bookid);
                    intent.putExtra("chapterIndex", chapterIndex);
                    intent.putExtra("show_Content_Menu", showContentMenu);
                    // is_from_bookstore is true unless the activity reports it came from the
                    // shelf; a host without FromBookstoreCheck always gives true.
                    if (getActivity() instanceof ReaderHost.FromBookstoreCheck) {
                        intent.putExtra("is_from_bookstore",
                                !((ReaderHost.FromBookstoreCheck) getActivity())
                                        .isFromShelf());
                    } else {
                        intent.putExtra("is_from_bookstore", true);
                    }
                    if (!TextUtils.isEmpty(fromId)) {
                        intent.putExtra("from_id", fromId);
                    }

                    // Checked again after the background work, since the activity may have closed
                    // in the meantime.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Any exception ends the task without starting the chapter screen.
                    e.getMessage();
                }
            }
        });
    }

    // Turns a readuserdo action url into a readonline one, dropping its last argument.
    public static String toReadOnlineUrl(String url) {
        // url must not be null; a url without readuserdo comes back unchanged.
        if (url.indexOf("readuserdo") == -1) {
            return url;
        }
        String onlineUrl = url.replaceFirst("readuserdo", "readonline");
        // Only the first readuserdo is renamed, and everything from the last comma on becomes one
        // closing parenthesis, so x:readuserdo(1,2,3) becomes x:readonline(1,2). With no comma the
        // renamed url is returned whole.
        int lastComma = onlineUrl.lastIndexOf(',');
        if (lastComma == -1) {
            return onlineUrl;
        }
        return onlineUrl.substring(0, lastComma) + ")";
    }

    /**
     * Gives the same result as toReadOnlineUrl for every input.
     */
    public static String convertUrl(String url) {
        return toReadOnlineUrl(url);
    }

    /**
     * Null activity or params end the call before the loading indicator is shown. Otherwise the
     * indicator stays up until loadChapterAndOpen hides it on the UI thread.
     */
    public static void handleBatch(Activity activity, final ActionParams params) {
        if (activity == null) {
            return;
        }
        if (params == null) {
            return;
        }
        // The chapter file info is read on the calling thread before the work moves to the
        // background executor.
        final BookChapterInfo bookChapterInfo = ChapterFileHelper.getChapterInfo(activity);
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        LoadingIndicator.show(activity);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String bookId = params.getParam("bookid");
                ChapterRecord record;
                try {
                    // The first record the store returns is used; a failed query is logged and
                    // treated as no record.
                    record = queryChapterRecord(bookId);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    record = null;
                }
                dispatchChapterLoad(activityRef, bookChapterInfo, params, record);
            }
        });
    }

    /**
     * Works out the chapter index and id from the record, then from the chapter file info, then
     * from the catalog. Finally it opens the buy flow on the UI thread, using the catalog as the
     * buy info.
     */
    public static void loadChapterAndOpen(final WeakReference<Activity> activityRef, final BookChapterInfo bookChapterInfo, final ActionParams params, final ChapterRecord record) {
        KotlinUtils.Companion.runInBackground(null, new Runnable() {
            @Override
            public void run() {
                String bookName = params.getParam("name");
                final String bookId = params.getParam("bookid");
                final String fromId = params.getParam("dstat");
                int chapterIndex;
                String chapterId;
                if (record != null) {
                    chapterIndex = record.chapterIndex;
                    chapterId = record.getChapterId();
                } else {
                    chapterId = "";
                    chapterIndex = 0;
                }
                if (chapterIndex <= 0 && bookChapterInfo != null) {
                    chapterIndex = bookChapterInfo.chapterIndex;
                }
                // Negative indexes are clamped to 0 before being used for the catalog page and the
                // buy dialog.
                final int index = Math.max(0, chapterIndex);
                if (StringUtils.isEmpty(chapterId) && bookChapterInfo != null) {
                    chapterId = bookChapterInfo.getChapterId();
                }
                final ChapterCatalog catalog = NovelZoneManager.getCatalog(bookId);
                // The catalog is queried only when its chapter info is not ready or no chapter id
                // was found; otherwise the known id is kept.
                if (!catalog.isChapterInfoReady() || StringUtils.isEmpty(chapterId)) {
                    // chapters are fetched in pages of 100; look the chapter id up in the page holding the index
                    ChapterCatalog.LoadResult result = new ChapterCatalog.LoadResult(0);
                    // The page number is index / 100 + 1, so index 250 gives page 3, searched for
                    // real index 250. If no chapter matches, chapterId keeps its earlier value.
                    catalog.loadChapters(bookId, bookName, null, index / 100 + 1, 100, null, LiveActivities.get(), result);
                    ROBookChapter[] chapters = result.chapters;
                    if (chapters != null) {
                        for (ROBookChapter chapter : chapters) {
                            if (chapter.getRealChapterIndex() == index) {
                                chapterId = chapter.getChapterId();
                                break;
                            }
                        }
                    }
                }
                final String targetChapterId = chapterId;
                // The loading indicator is hidden on the UI thread just before the buy flow opens.
                ActivityNavigator.runOnUiThread(activityRef.get(), new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = activityRef.get();
                        LoadingIndicator.hide(activity);
                        openChapterBuy(activity, bookId, index, targetChapterId, fromId, catalog);
                    }
                });
            }
        });
    }

    /**
     * Chooses the buy flow from getBuyType: 1 and 3 open the full-book purchase, 2 the score
     * purchase. Any other value opens the batch chapter dialog with source 5.
     */
    public static void openChapterBuy(Activity activity, String bookId, int chapterIndex, String chapterId, final String fromId, ChapterBuyInfo chapterBuyInfo) {
        if (ActivityUtils.isFinished(activity)) {
            return;
        }

        if (chapterBuyInfo == null) {
            return;
        }

        int action = chapterBuyInfo.getBuyType();
        String bookName = chapterBuyInfo.getBookName();
        switch (action) {
            case 1:
            case 3:
                buyFullBook(activity, bookId, fromId, chapterBuyInfo);
                break;
            case 2:
                BuyDialogHelper.showScoreBuy(activity, bookId);
                break;
            default:
                // At the last chapter or beyond, a toast is shown instead of the batch dialog;
                // with 20 chapters, an index of 19 stops here.
                if (chapterIndex >= chapterBuyInfo.getChapterCount() - 1) {
                    ToastUtil.showToast(ResourceUtils2.getString(R.string.last_chapter));
                    return;
                }
                showBatchBuyDialog(activity, bookId, bookName, chapterIndex, chapterId, 5, fromId);
                break;
        }
    }

    /**
     * Shows the full-book purchase dialog. On success the book is refreshed and a WaitingTask for
     * the book runs on the shared thread pool; dismissal does nothing.
     */
    public static void buyFullBook(final Activity activity, final String bookId, final String fromId, final ChapterBuyInfo chapterBuyInfo) {
        if (ActivityUtils.isFinished(activity)) {
            return;
        }

        if (chapterBuyInfo == null) {
            return;
        }

        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        FullBookBuyDialog.PurchaseListener purchaseListener = new FullBookBuyDialog.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(BuyFullBookResponse response) {
                String chapterIdKey = ReaderConstants.KEY_CHAPTER_ID;
                String chapterIndexKey = ReaderConstants.KEY_CHAPTER_INDEX;
                // The purchase listener holds the activity weakly and does nothing once that
                // activity has finished.
                Activity activity = activityRef.get();
                if (ActivityUtils.isFinished(activity)) {
                    return;
                }

                BuyDialogHelper.refreshBook(activity, response.book);
                new WaitingTask(activity, bookId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void dismiss() {

            }
        };
        BuyDialogHelper.showFullBookBuy(activity, bookId, chapterBuyInfo.getBookName(), chapterBuyInfo, purchaseListener);
    }

    /**
     * Only a RESULT_OK reply changes anything. The book found from the request url is marked 1
     * when actionNewStatus is 1 and 0 otherwise.
     */
    public final void updateBookStatus(Response_7001 response7001, String requestUrl) {
        if (response7001 != null && response7001.resultState == NetReader.RESULT_OK) {
            Book book = BookRepository.findBook(requestUrl);
            if (response7001.actionNewStatus == 1) {
                BookStatusManager.getInstance().updateStatus(book.getId(), book.getName(), 1);
            } else {
                BookStatusManager.getInstance().updateStatus(book.getId(), book.getName(), 0);
            }
        }
    }

    public static void showBatchBuyDialog(Activity activity, String bookId, String bookName, int chapterIndex, String chapterId, int source, String fromId) {
        BatchBuyChapterDialog.show(activity, bookId, bookName, chapterIndex, chapterId, source, fromId);
    }

    /**
     * Hands the background-read record straight to loadChapterAndOpen, which starts its own
     * background task.
     */
    public static void dispatchChapterLoad(WeakReference<Activity> activityRef, BookChapterInfo bookChapterInfo, ActionParams params, ChapterRecord record) {
        loadChapterAndOpen(activityRef, bookChapterInfo, params, record);
    }

    /**
     * Returns the first record the store lists for the book, or null when the list is null or
     * empty.
     */
    public static ChapterRecord queryChapterRecord(String bookId) {
        List<ChapterRecord> records = BackgroundExecutor.getRecordStore().queryRecords(bookId);
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        }
        return null;
    }
}
