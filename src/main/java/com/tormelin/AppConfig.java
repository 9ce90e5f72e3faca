/*
 * Holds app-wide settings as static fields and builds the app's web page urls. initConstants fills
 * most fields from string, integer and boolean resources through getStringRes and getIntRes, which
 * turn a failed lookup into "" or 0, so ApplicationInit.appContext must be set before it runs.
 * Most url getters take an address saved in the default preferences under a KEY_ name and fall
 * back to a string resource when it is empty. Several then pass it through appendCommonQuery,
 * which adds product, channel and language parameters via appendQueryParams. openMarket reads
 * shareBaseUrl, so it relies on initConstants having run.
 */
package com.tormelin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormelin.common.BrowserUtils;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import prefs.PreferenceManager;
import resources.ResourceUtils2;
import storage.StoragePaths;
import text.StringUtils;

public class AppConfig {
    public static final boolean DEBUG = BuildConfig.DEBUG;

    public static String actionButtonText;
    public static String apiUrlHead;
    public static String chatRequestUrl;
    public static long clientAppId;
    public static int clientAppLan;
    public static int clientProId;
    public static String defaultIconUrl;
    public static String dingtalkAppId;
    public static String doToVipNdAction;
    public static String face2faceShareUrl;
    public static boolean isDisabled;
    public static boolean isShowChapterPrise;
    /** Whether the chapter end may show the shop goods in their shop style. */
    public static boolean enableShopStyle;
    public static int listenNotifyId;
    public static String lazyer;
    public static String payBaseUrl;
    public static String personalAssetUrl;
    public static int pushMessageId;
    public static int pushNotifyId;
    public static String readSearchUrl;
    public static String realVoiceBaseUrl;
    /**
     * Three forms of the root_path resource, set by initConstants: rootPath is the full directory
     * under StoragePaths.rootDir with a trailing separator, rootPathWithSlash is the name between
     * two separators, and rootPathPrefix has only the leading one.
     */
    public static String rootPath;
    public static String rootPathPrefix;
    public static String rootPathWithSlash;
    public static String shareBaseUrl;
    public static String uniAppid;
    public static String uniCpid;
    public static String umengAppKey;
    public static String umengMessageSecret;
    public static String weiboAppKey;
    public static String weiboAppSecret;
    public static String ximalayaAppSecret;

    /**
     * Adds client_proid, mt=4, corever=1, chl and LangId, all read at call time, so clientProId is
     * 0 until initConstants runs. Uri.Builder appends parameters rather than replacing them, so
     * running this twice on one url repeats every key.
     */
    public static String appendCommonQuery(String url) {
        return appendQueryParams(url, "client_proid", Integer.valueOf(clientProId), "mt", "4", "corever", 1, "chl", AppSettings.getChannelName(), "LangId", Integer.valueOf(AppSettings.langId));
    }

    // Appends the arguments as key/value pairs; a trailing key without value is ignored
    public static final String appendQueryParams(String url, Object... keysAndValues) {
        // An empty url comes back as it is, with nothing appended.
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        // Fewer than two arguments form no pair, so the url is returned unchanged.
        if (keysAndValues != null && keysAndValues.length >= 2) {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return url;
            }
            Uri.Builder builder = uri.buildUpon();
            int i = 0;
            // The condition moves i to the value index before the body runs, and the body steps
            // past it, so the pairs are (0,1), (2,3) and so on. With ("a", 1, "b") the first pass
            // adds a=1 and leaves i at 2; then i becomes 3, fails the bound, and the lone "b" is
            // dropped.
            while (i < keysAndValues.length && (i = i + 1) < keysAndValues.length) {
                builder.appendQueryParameter(String.valueOf(keysAndValues[i - 1]), String.valueOf(keysAndValues[i]));
                i++;
            }
            return builder.build().toString();
        }
        return url;
    }

    public static final String getShareUrl() {
        // A saved KEY_SHARE address takes precedence over the book_details_share_url resource; the
        // default of "" lets an unset preference fall through.
        String url = PreferenceManager.getDefault().getString("KEY_SHARE", "");
        return StringUtils.isEmpty(url) ? ResourceUtils2.getString(R.string.book_details_share_url) : url;
    }

    public static final String getShareUrlForBook(String bookId) {
        // bookid is added first and the common query after it, giving for example
        // base?bookid=42&client_proid=....
        return appendCommonQuery(appendQueryParams(getShareUrl(), "bookid", bookId));
    }

    public static String getFaqUrl() {
        return getFaqUrlWithParams(true);
    }

    /**
     * The help page is the FAQ page.
     */
    public static String getHelpUrl() {
        return getFaqUrl();
    }

    public static String getFaqUrlWithParams(boolean withParams) {
        String url = PreferenceManager.getDefault().getString("KEY_FAQ", "");
        if (StringUtils.isEmpty(url)) {
            url = ResourceUtils2.getString(R.string.url_help);
        }
        // With withParams false the raw url is returned. Otherwise base parameters are added, told whether
        // a query already exists.
        return !withParams ? url : NetWriter.addBaseParatoUrl(url, url.contains("?"));
    }

    public static String getVipTermsUrl() {
        String url = PreferenceManager.getDefault().getString("KEY_TERMS_OF_VIP", "");
        // The VIP terms, privacy and terms urls get the common query; getAgreementUrl below
        // returns its url without it.
        return appendCommonQuery(StringUtils.isEmpty(url) ? ResourceUtils2.getString(R.string.vip_tip_agreement) : url);
    }

    public static String getPrivacyPolicyUrl() {
        String url = PreferenceManager.getDefault().getString("KEY_PRIVACY_POLICY", "");
        return appendCommonQuery(StringUtils.isEmpty(url) ? ResourceUtils2.getString(R.string.url_service_policy) : url);
    }

    public static String getAgreementUrl() {
        String url = PreferenceManager.getDefault().getString("KEY_AGREEMENT_SUBSCRIPTION", "");
        return StringUtils.isEmpty(url) ? ResourceUtils2.getString(R.string.auto_tip_agreement) : url;
    }

    /** The refund policy page, with the common query; empty where the build names none. */
    public static String getRefundPolicyUrl() {
        // No preference overrides this address; only the url_refund_policy resource is read.
        String url = ResourceUtils2.getString(R.string.url_refund_policy);
        return StringUtils.isEmpty(url) ? "" : appendCommonQuery(url);
    }

    /** A text of the app's resources with the app's name put in for its placeholder (xxxx). */
    public static String formatText(String text) {
        // Every xxxx in the text is replaced, so "Welcome to xxxx" gets the app name in that
        // place; a null text gives "".
        return text == null ? "" : text.replace("xxxx", ResourceUtils2.getString(R.string.app_name));
    }

    public static String getTermsUrl() {
        String url = PreferenceManager.getDefault().getString("KEY_TERMS_OF_SERVICE", "");
        return appendCommonQuery(StringUtils.isEmpty(url) ? ResourceUtils2.getString(R.string.url_terms) : url);
    }

    // Replaces the argument of "ndaction:toinweb(...)" with the configured subscription management url
    public static String replaceSubscriptionManage(String link) {
        int argEnd;
        if (!StringUtils.isEmpty(link)) {
            // Without a configured KEY_SUBSCRIPTION_MANAGE address the link is returned untouched.
            String manageUrl = PreferenceManager.getDefault().getString("KEY_SUBSCRIPTION_MANAGE", "");
            if (StringUtils.isEmpty(manageUrl)) {
                return link;
            }
            int argStart = link.indexOf("ndaction:toinweb(");
            // 17 is the length of "ndaction:toinweb(", so argStart moves to the first argument
            // character. The ")" search starts at the match. The link is kept when there is no
            // match, no ")" after it, or an empty argument such as "ndaction:toinweb()". For "x
            // ndaction:toinweb(old)", argStart is 2 and moves to 19, and argEnd is 22; the result
            // is "x ndaction:toinweb(" + manageUrl + ")".
            return (argStart <= -1 || (argEnd = link.indexOf(")", argStart)) <= (argStart = argStart + 17)) ? link : link.substring(0, argStart) + manageUrl + link.substring(argEnd);
        }
        return link;
    }

    public static String getStringRes(int resId) {
        try {
            // Any failure, including an unset appContext or a missing resource, gives "" instead
            // of an exception.
            return ApplicationInit.appContext.getString(resId);
        } catch (Throwable th) {
            th.getMessage();
            return "";
        }
    }

    public static int getIntRes(int resId) {
        try {
            // A failure gives 0, so a missing integer resource cannot be told apart from a real 0.
            return ApplicationInit.appContext.getResources().getInteger(resId);
        } catch (Throwable th) {
            th.getMessage();
            return 0;
        }
    }

    public static Map<String, String> getStringMapRes(int keysResId, int valuesResId) {
        String[] keys;
        String[] values;
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            keys = ApplicationInit.appContext.getResources().getStringArray(keysResId);
            values = ApplicationInit.appContext.getResources().getStringArray(valuesResId);
        } catch (Throwable unused) {
            keys = null;
            values = null;
        }
        if (keys != null && values != null) {
            // Entries are paired by index up to the shorter array: 3 keys and 2 values give 2
            // entries. A repeated key keeps its later value. If either array fails to load, the
            // map is empty.
            int min = Math.min(keys.length, values.length);
            for (int index = 0; index < min; index++) {
                hashMap.put(keys[index], values[index]);
            }
        }
        return hashMap;
    }

    public static void initConstants() {
        listenNotifyId = getIntRes(R.integer.listen_notify_id);
        actionButtonText = getStringRes(R.string.action_button);
        personalAssetUrl = getStringRes(R.string.personalasseturl);
        // With rootDir "/sdcard" and root_path "abc", rootPath is "/sdcard/abc/",
        // rootPathWithSlash is "/abc/" and rootPathPrefix is "/abc".
        rootPath = StoragePaths.rootDir + File.separator + getStringRes(R.string.root_path) + File.separator;
        lazyer = getStringRes(R.string.lazyer);
        pushNotifyId = getIntRes(R.integer.sdk_push_notifyication_id);
        pushMessageId = getIntRes(R.integer.sdk_push_notifyication_message_id);
        weiboAppKey = getStringRes(R.string.weibo_app_key);
        weiboAppSecret = getStringRes(R.string.weibo_app_scret);
        chatRequestUrl = getStringRes(R.string.chat_request_url);
        dingtalkAppId = getStringRes(R.string.dingtalk_app_id);
        rootPathWithSlash = File.separator + getStringRes(R.string.root_path) + File.separator;
        rootPathPrefix = File.separator + getStringRes(R.string.root_path);
        umengAppKey = getStringRes(R.string.umeng_app_key);
        umengMessageSecret = getStringRes(R.string.umeng_message_secret);
        // Integer.parseInt throws NumberFormatException when client_proid is empty or not a
        // number, including the "" that getStringRes returns on failure. That exception stops the
        // remaining assignments.
        clientProId = Integer.parseInt(getStringRes(R.string.client_proid));
        // getIntRes yields an int, which is widened to the long field.
        clientAppId = getIntRes(R.integer.client_appid);
        clientAppLan = getIntRes(R.integer.client_applan);
        apiUrlHead = getStringRes(R.string.api_url_head);
        uniCpid = getStringRes(R.string.uni_cpid);
        uniAppid = getStringRes(R.string.uni_appid);
        // Only the exact text "true" turns this on; "TRUE" or "" leave it false.
        isShowChapterPrise = getStringRes(R.string.isshowchapterprise).equals("true");
        face2faceShareUrl = getStringRes(R.string.face2face_share_url);
        defaultIconUrl = getStringRes(R.string.default_icon_url);
        realVoiceBaseUrl = getStringRes(R.string.real_voice_base_rul);
        ximalayaAppSecret = getStringRes(R.string.ximalaya_appsecret);
        isDisabled = false;
        doToVipNdAction = getStringRes(R.string.do_to_vip_ndaction);
        shareBaseUrl = getStringRes(R.string.share_base_url);
        payBaseUrl = getStringRes(R.string.pay_base_url);
        readSearchUrl = getStringRes(R.string.read_search_url);
        // This value is read directly rather than through a guarding helper, so a failed lookup
        // propagates to the caller.
        enableShopStyle = ApplicationInit.appContext.getResources().getBoolean(R.bool.enable_shop_style);
    }

    public static void openMarket(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        try {
            // Opens the store page for this app's own package name.
            BrowserUtils.startActivity(context, new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)), "PackCompatConfig", 3);
        } catch (ActivityNotFoundException unused) {
            // If no activity can handle the market link, the configured shareBaseUrl is opened
            // instead.
            BrowserUtils.startActivity(context, new Intent("android.intent.action.VIEW", Uri.parse(shareBaseUrl)), "PackCompatConfig", 3);
        }
    }
}
