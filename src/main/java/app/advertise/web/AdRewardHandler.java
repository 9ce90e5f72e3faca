/*
 * Turns the outcome of a rewarded ad into an unlock request, then into a delayed result handler
 * that updates the web page and the reader. startAd marks the handler as waiting and shows a
 * loading indicator. dispatchAfterViewAd chooses from the afterViewObtainType parameter: a
 * protocol 1033 request, a protocol 5205 request, or no request at all. Every path ends in
 * setPendingResult, which parks a WebActionContext in pendingResult. scheduleDismiss acts only
 * when a pending result exists and waitingForAd is true, so the ad start and the result may arrive
 * in either order. Three seconds later handleResult runs, and on success the JS callback, reward
 * popups, handler message and a possible repeat watch follow.
 */
package app.advertise.web;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import textutil.StringUtils;

import com.tormelin.HttpHelperFactory;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdTypeConverter;
import com.tormelin.bookread.text.WatchADUnlockReadDialog;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.advertise.RechargeUnlockLimitedChapterDialog;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.common.ToastUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.Response_1033;
import com.tormelin.bookread.text.rewards.ReturnPushAdRewardDialog;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestAdvertiseNdAction;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import bookreq.BookRequestHelper;

import crash.CrashReporter;

import frameutil.ActivityNavigator;
import frameutil.ActivityUtils;

import callback.ActionCallback;

import logging.ErrorLogger;

import uiresource.LoadingIndicator;
import text.TextFormatter;

/**
 * Messages 9087, sent when an ad starts, and 9088, sent with the server response as obj, go to
 * this handler itself through sendEmptyMessage and sendMessage from DelegatingHandler.
 * DelegatingHandler is built around the given callback.
 */
public class AdRewardHandler extends DelegatingHandler {
    /**
     * Holds a result until waitingForAd becomes true. scheduleDismiss takes it and sets the field
     * back to null, so each stored result is scheduled at most once.
     */
    public WebActionContext pendingResult;
    /**
     * Set by startAd and cleared by onAdExposure. While it is false, scheduleDismiss leaves
     * pendingResult parked. scheduleDismiss itself does not clear it.
     */
    public boolean waitingForAd = false;
    /**
     * Keys read from ActionParams: the name of the page's JS function to call back, and its
     * argument string.
     */
    public static final String JS_FUNCTION_NAME_KEY = "jsfunctionname";
    public static final String JS_FUNCTION_PARAMS_KEY = "jsfunctionparams";
    /**
     * Has two %s slots: the function name, then the argument, which is placed inside single
     * quotes.
     */
    public static final String JS_CALL_FORMAT = "javascript:%s('%s')";
    /**
     * Selects the unlock request made after the ad, compared ignoring case. "4" sends protocol
     * 5205 and "3" sends protocol 1033. Any other value, including a missing one, sends nothing.
     */
    public static final String AFTER_VIEW_OBTAIN_TYPE_KEY = "afterViewObtainType";
    public static final String AFTER_VIEW_OBTAIN_TYPE_3 = "3";
    public static final String AFTER_VIEW_OBTAIN_TYPE_4 = "4";
    /**
     * Appended as 1 to either request, and only when the flow came from an H5 callback.
     */
    public static final String IS_H5_CALLBACK_KEY = "IsH5Callback";
    public static final String BOOK_ID_KEY = "bookId";
    public static final String CHAPTER_ID_KEY = "chapterId";

    public AdRewardHandler(ActionCallback callback) {
        super(callback);
    }

    /**
     * After this, a result stored later stays in pendingResult until startAd runs again.
     */
    public void onAdExposure(AdInfo adInfo) {
        waitingForAd = false;
    }

    /**
     * Always passes isH5Callback as false.
     */
    public void showAdForView(WeakReference<Activity> contextRef, AdInfo adInfo, NdActionHandler.ActionParams params, WeakReference<WebView> webViewRef) {
        dispatchAfterViewAd(contextRef, adInfo, params, webViewRef, false);
    }

    /**
     * The flag is set before showLoading, so the scheduleDismiss call inside showLoading can
     * release a result that already arrived.
     */
    public void startAd(WeakReference<Activity> contextRef, AdInfo adInfo) {
        waitingForAd = true;
        sendEmptyMessage(9087);
        showLoading(contextRef);
    }

    /**
     * A null params returns without storing anything, so no delayed handling follows. A null
     * adInfo makes the ad unit id empty.
     */
    public void dispatchAfterViewAd(WeakReference<Activity> contextRef, @Nullable AdInfo adInfo, NdActionHandler.ActionParams params, WeakReference<WebView> webViewRef, boolean isH5Callback) {
        if (params == null) {
            return;
        }
        String afterViewObtainType = params.getParam(AFTER_VIEW_OBTAIN_TYPE_KEY);
        if (AFTER_VIEW_OBTAIN_TYPE_4.equalsIgnoreCase(afterViewObtainType)) {
            requestBaseAdUnlock(contextRef, adInfo, params, webViewRef, isH5Callback);
            return;
        }
        if (AFTER_VIEW_OBTAIN_TYPE_3.equalsIgnoreCase(afterViewObtainType)) {
            requestAdmobUnlock(contextRef, adInfo, params, webViewRef, isH5Callback);
            return;
        }
        // With no request, the result is stored with a null response. handleResult later returns
        // early on it, but the loading indicator is still hidden after the delay.
        String admobId = adInfo == null ? "" : adInfo.unitId;
        setPendingResult(contextRef, params, null, admobId, webViewRef, isH5Callback);
    }

    /**
     * Builds a protocol 1033 request from adInfo and the action parameters. A missing SDK type or
     * ad type becomes code 0, and missing ids become empty strings. For example, a null adInfo
     * sends AdmobID "", adSdkType 0, adType 0 and adAppId "".
     */
    public final void requestAdmobUnlock(final WeakReference<Activity> contextRef, @Nullable AdInfo adInfo, final NdActionHandler.ActionParams params, final WeakReference<WebView> webViewRef, final boolean isH5Callback) {
        NetWriter netWriter = new NetWriter();
        final String admobId = adInfo != null && !TextUtils.isEmpty(adInfo.unitId) ? adInfo.unitId : "";

        int adSdkType = 0;
        int adType = 0;
        String adAppId = "";
        if (adInfo != null) {
            AdSdkType t = adInfo.sdkType;
            if (t != null) {
                adSdkType = AdTypeConverter.toSdkCode(t);
            }

            AdType type = adInfo.adType;
            if (type != null) {
                adType = AdTypeConverter.toTypeCode(type);
            }

            if (!TextUtils.isEmpty(adInfo.appId)) {
                adAppId = adInfo.appId;
            }
        }

        netWriter.append("AdmobID", admobId);
        netWriter.append("BookId", params.getParam(BOOK_ID_KEY));
        netWriter.append("ChapterId", params.getParam(CHAPTER_ID_KEY));
        netWriter.append("adSdkType", adSdkType);
        netWriter.append("adType", adType);
        netWriter.append("adAppId", adAppId);

        if (isH5Callback) {
            netWriter.append(IS_H5_CALLBACK_KEY, 1);
        }

        // The adpositionid parameter is sent as AdPositionId, or as "" when it is absent.
        String positionId = params.getParam("adpositionid");
        netWriter.append("AdPositionId", positionId != null ? positionId : "");

        // All remaining action parameters are added after the named fields.
        appendFilteredParams(params, netWriter);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = Response_1033.class;
        builder.protocolCode = 1033;
        HttpHelper.Builder requestBuilder = builder.setNetWriter(netWriter);
        requestBuilder.noCache = true;
        requestBuilder.callback = new ResponseCallback<Response_1033>(0) {
            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                // On error the result is still stored, with a null response. If an ad is in
                // progress, the delayed step still runs and hides the loading indicator, but
                // nothing is unlocked.
                ToastUtils.showDebug("errorCode:" + errorCode);
                setPendingResult(contextRef, params, null, admobId, webViewRef, isH5Callback);
            }

            @Override
            public void onPulled(@Nullable Response_1033 response) {
                // A null response is dropped without storing any result.
                if (response == null) {
                    return;
                }

                setPendingResult(contextRef, params, response, admobId, webViewRef, isH5Callback);
            }
        };
        requestBuilder.request();
    }

    /**
     * Sends the protocol 5205 request. Here the SDK type and ad type go as enum names rather than
     * numeric codes, empty when missing, and the unit id goes under adUnitId. The reply is parsed
     * as a plain BaseResponse, so handleAdResponse skips the chapter and popup steps that only
     * apply to Response_1033.
     */
    public final void requestBaseAdUnlock(final WeakReference<Activity> contextRef, @Nullable AdInfo adInfo, final NdActionHandler.ActionParams params, final WeakReference<WebView> webViewRef, final boolean isH5Callback) {
        final String adUnitId = adInfo != null && !TextUtils.isEmpty(adInfo.unitId) ? adInfo.unitId : "";
        NetWriter netWriter = new NetWriter();

        AdSdkType t = adInfo == null ? null : adInfo.sdkType;
        netWriter.append("AdSdkType", t == null ? "" : t.name());
        AdType type = adInfo == null ? null : adInfo.adType;
        netWriter.append("AdType", type == null ? "" : type.name());
        netWriter.append("adAppId", adInfo == null ? "" : adInfo.appId);
        if (isH5Callback) {
            netWriter.append(IS_H5_CALLBACK_KEY, 1);
        }

        netWriter.append("adUnitId", adUnitId);

        appendFilteredParams(params, netWriter);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.protocolCode = 5205;
        HttpHelper.Builder requestBuilder = builder.setNetWriter(netWriter);
        requestBuilder.noCache = true;
        requestBuilder.callback = new ResponseCallback<BaseResponse>(0) {

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                setPendingResult(contextRef, params, null, adUnitId, webViewRef, isH5Callback);
            }

            @Override
            public void onPulled(@Nullable BaseResponse response) {
                if (response == null) {
                    return;
                }

                setPendingResult(contextRef, params, response, adUnitId, webViewRef, isH5Callback);
            }
        };
        requestBuilder.request();
    }

    /**
     * Replaces any earlier pending result that has not been scheduled yet.
     */
    public final void setPendingResult(WeakReference<Activity> contextRef, NdActionHandler.ActionParams params, @Nullable BaseResponse response, String adUnitId, WeakReference<WebView> webViewRef, boolean isH5Callback) {
        pendingResult = new WebActionContext(params, response, adUnitId, webViewRef, isH5Callback);
        scheduleDismiss(contextRef);
    }

    public final void scheduleDismiss(final WeakReference<Activity> contextRef) {
        final WebActionContext ctx = pendingResult;
        // Both conditions must hold: a stored result and an ad in progress. Whichever of
        // setPendingResult or showLoading runs second triggers the schedule.
        if (!waitingForAd || ctx == null) {
            return;
        }
        // Cleared before posting, so a second call cannot schedule the same result twice.
        pendingResult = null;
        // runDelayed gets the activity as it is now. The runnable reads the weak reference again
        // when it runs three seconds later.
        ActivityNavigator.runDelayed(contextRef.get(), new Runnable() {
            @Override
            public void run() {
                try {
                    AdRewardHandler.this.handleResult(contextRef, ctx);
                } catch (Exception e) {
                    CrashReporter.report(e);
                    ErrorLogger.log(e);
                } finally {
                    LoadingIndicator.hide(contextRef.get());
                }
            }
        }, 3000L);
    }

    public final void showLoading(WeakReference<Activity> contextRef) {
        final Activity activity = contextRef.get();
        // An invalid or collected activity skips both the indicator and the schedule check.
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }

        LoadingIndicator.show(activity);

        scheduleDismiss(contextRef);
    }

    /**
     * Returns true only when shouldLoopWatch allows it and the activity is still valid. The watch
     * counter is raised and written back before the next ad starts; for example, currentwatchnum 2
     * is stored as "3". This handler is passed again to the next ad.
     */
    public final boolean tryWatchAgain(WeakReference<Activity> contextRef, WebActionContext ctx) {
        if (ctx == null) {
            return false;
        }

        NdActionHandler.ActionParams params = ctx.actionSource;

        if (!RequestAdvertiseNdAction.shouldLoopWatch(params)) {
            return false;
        }

        int currentNum = params.getIntParam("currentwatchnum");

        final Activity activity = contextRef.get();
        if (ActivityUtils.isInvalid(activity)) {
            return false;
        }

        currentNum++;

        params.putParam("currentwatchnum", String.valueOf(currentNum));

        Reference<WebView> webViewRef = ctx.webView;

        RequestAdvertiseNdAction.showRewardAdWithConsent(activity, webViewRef == null ? null : webViewRef.get(), params, AdRewardHandler.this);

        return true;
    }

    /**
     * Shows any server error message first, even when the call failed. Only resultState 10000
     * continues to the reward steps. A null response, from an error or from no request, stops
     * here.
     */
    public final void handleResult(final WeakReference<Activity> contextRef, final WebActionContext ctx) {
        if (ctx == null) {
            return;
        }

        BaseNdData response = ctx.response;
        if (response != null && !StringUtils.isEmpty(response.errMsg)) {
            ToastUtils.show(response.errMsg);
        }

        if (response == null || response.resultState != 10000) {
            return;
        }

        // Reward handling runs before the repeat check, so this watch's page callback and message
        // come before the next ad is started.
        handleAdResponse(contextRef, ctx);
        tryWatchAgain(contextRef, ctx);
    }

    /**
     * Needs both the action parameters and a response. The JS callback and message 9088 run for
     * every response type. Chapter download and popups run only for Response_1033.
     */
    public final void handleAdResponse(WeakReference<Activity> contextRef, WebActionContext ctx) {
        if (ctx == null) {
            return;
        }

        NdActionHandler.ActionParams params = ctx.actionSource;
        BaseResponse response = ctx.response;

        if (params == null || response == null) {
            return;
        }

        runJsCallback(contextRef, params, ctx.url, ctx.webView);
        Message msg = Message.obtain();
        msg.what = 9088;

        if (response instanceof Response_1033) {
            Response_1033 resp1033 = (Response_1033) response;
            String bookId = params.getParam(BOOK_ID_KEY);
            String chapterId = params.getParam(CHAPTER_ID_KEY);

            // With rewardType "1", rewardChapterIds lists the rewarded chapters separated by
            // commas; for example, "101,102" becomes two ids requested for the book. A failed
            // request is reported and logged, and the popups are still shown.
            if ("1".equalsIgnoreCase(resp1033.rewardType)) {
                String[] chapterIds = resp1033.rewardChapterIds.split(",");
                try {
                    BookRequestHelper.requestChapters(bookId, 0, chapterIds);
                } catch (Throwable e) {
                    CrashReporter.report(e);
                    ErrorLogger.log(e);
                }
            }

            showRewardPopups(contextRef, params, resp1033, bookId, chapterId);
        }

        // The message carries the response object itself.
        msg.obj = response;
        sendMessage(msg);

        // ReadErrorHandler.report runs 500 ms later on a posted runnable, after the message has
        // been queued.
        ActivityNavigator.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReadErrorHandler.report();
            }
        }, 500L);
    }

    /**
     * Static entry points that only forward to the matching instance methods.
     */
    public static void forwardProcessResult(AdRewardHandler h, WeakReference<Activity> contextRef, WebActionContext ctx) {
        h.handleResult(contextRef, ctx);
    }

    public static void forwardUnlockResult(AdRewardHandler h, WeakReference<Activity> contextRef, NdActionHandler.ActionParams params, BaseResponse response, String adUnitId, WeakReference<WebView> webViewRef, boolean isH5Callback) {
        h.setPendingResult(contextRef, params, response, adUnitId, webViewRef, isH5Callback);
    }

    /**
     * The do/while(false) lets each early break skip only the JS part. prioritizeAdvertise at the
     * end runs in every case, including when the web view is gone or no function name is given.
     */
    public final void runJsCallback(WeakReference<Activity> contextRef, NdActionHandler.ActionParams params, String adUnitId, WeakReference<WebView> webViewRef) {
        do {
            if (webViewRef == null) {
                break;
            }

            try {
                String jsFunctionName = params.getParam(JS_FUNCTION_NAME_KEY);
                if (TextUtils.isEmpty(jsFunctionName)) {
                    break;
                }
                String jsFunctionParams = params.getParam(JS_FUNCTION_PARAMS_KEY);

                // A missing argument becomes "", so the call still gets an empty quoted argument.
                if (TextUtils.isEmpty(jsFunctionParams)) {
                    jsFunctionParams = "";
                }

                WebView webView = webViewRef.get();

                if (webView != null) {
                    String jsCode = TextFormatter.format(JS_CALL_FORMAT, jsFunctionName, jsFunctionParams);
                    JSHookAop.loadUrl(webView,jsCode);
                    webView.loadUrl(jsCode);
                }
            } catch (Throwable th) {
                CrashReporter.report(th);
                ErrorLogger.log(th);
            }
        } while (false);

        RequestAdvertiseNdAction.prioritizeAdvertise(contextRef, adUnitId);
    }

    public static void appendFilteredParams(NdActionHandler.ActionParams params, NetWriter netWriter) {
        // Works on a copy of the parameter map, so removing the two fixed keys does not change the
        // caller's parameters. A null map appends nothing.
        Map<String, String> parameters = params.getParams();
        if (parameters != null) {
            Map<String, String> sendParameters = new HashMap<>(parameters);
            sendParameters.remove("advertise");
            sendParameters.remove("sensorsdata");
            netWriter.append(sendParameters);
        }
    }

    /**
     * Uses the same shouldLoopWatch check that lets tryWatchAgain start another ad, and shows
     * nothing while looping. It also needs a live FragmentActivity. All three dialog helpers
     * receive one BookChapterInfo built from the request's bookId and chapterId.
     */
    public final void showRewardPopups(final WeakReference<Activity> contextRef, NdActionHandler.ActionParams params, final Response_1033 resp1033, String bookId, String chapterId) {
        if (RequestAdvertiseNdAction.shouldLoopWatch(params)) {
            return;
        }

        final Activity activity = contextRef.get();
        if (ActivityUtils.isInvalid(activity)
                || !(activity instanceof FragmentActivity)) {
            return;
        }

        final BookChapterInfo chapterInfo = new BookChapterInfo();
        chapterInfo.bookId = bookId;
        chapterInfo.setChapterId(chapterId);

        WatchADUnlockReadDialog.Companion.show((FragmentActivity) activity, resp1033.extraAdPop, chapterInfo);
        RechargeUnlockLimitedChapterDialog.Companion.show(
                activity,
                resp1033.extraRechargePop,
                chapterInfo
        );
        ReturnPushAdRewardDialog.showIfOffered(activity, resp1033.adUnlockAct);
    }
}
