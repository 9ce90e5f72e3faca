/*
 * Applies debug switches, passed as parameters of a web action, to the shared debug config and
 * then shows the resulting config in a dialog. Each key is read on its own: an absent or empty
 * value leaves its field untouched, "1" turns a flag on, and any other non-empty value turns it
 * off. Numeric keys are parsed, and a parse failure keeps the old value. Two keys change the flow:
 * the crash key throws on a background thread, and the remote config key returns early, showing
 * fetched data after a delay instead of the config dialog.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.frame.window.InfoDialog;
import com.tormelin.home.Changdu;
import com.tormelin.net.utils.ExecutorHolder;

import java.util.Map;

import config.AppConfig;
import util.LocaleUtil;
import callback.ActionCallback;
import remoteconfig.RemoteConfigListener;
import app.tracking.Analytics;
import ui.ActivityNavigator;

public class ConfigDebugNdAction extends NdAction2 {

/**
 * Parameter names read by handleWebAction. They are static but not final, so any code can reassign
 * them, and the handler will then read the new name.
 */
public static String FORCE_RETRY_KEY = "forceretry";

public static String FORCE_URL_RETRY_KEY = "forceurlretry";

public static String FORCE_NOT_CONSUME_KEY = "forcenotconsume";

public static String WRITE_LOG_KEY = "writelog";

public static String MAX_AD_SHOW_TIME_KEY = "maxadshowtime";

public static String DEBUG_KEY = "debug";

public static String PAY_REFRESH_DELAY_KEY = "payrefreshdelay";

public static String USER_CANCEL_PAY_KEY = "usercancelpay";

public static String READING_SCREEN_SHOT_KEY = "enableReadingScreenShot";

public static String AD_PLAY_SUCCESS_KEY = "advertiseplaysuccess";

public static String FORCE_CRASH_KEY = "forcecrash";

public static String AD_LOAD_FAILED_KEY = "advertiseloadfailed";

public static String AD_DELAY_TIME_KEY = "advertisedelaytime";

public static String WATCH_AD_TOAST_DEBUG_KEY = "watchadtoastdebug";

public static String OPEN_AD_TEST_KEY = "openAdTest";

public static String IGNORE_DOWNGRADE_KEY = "ignoredowngrade";

public static String IGNORE_UMP_CHECK_KEY = "ignoreUmpCheck";

public static String SHOW_FIREBASE_REMOTE_CFG_KEY = "showfirebaseremotecfg";

@Override
public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {
    // Only the exact value "1" triggers this. The simulated-crash exception is thrown on an
    // executor thread, not here, so this method keeps going and still applies every other key.
    if ("1".equals(params.getParam(FORCE_CRASH_KEY))) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("这是模拟崩溃。");
            }
        });
    }

    // Fields are written directly on this shared instance. No save step is shown, so the changes
    // are visible to every reader of the config at once.
    AppConfig.DebugConfig debugConfig = AppConfig.getInstance().getConfig();
    String value = params.getParam(FORCE_RETRY_KEY);
    if (!TextUtils.isEmpty(value)) {
        // For example, "0", "true" or "yes" all set false, because only "1" counts as on.
        debugConfig.forceRetry = "1".equals(value);
    }

    value = params.getParam(FORCE_URL_RETRY_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.forceUrlRetry = "1".equals(value);
    }

    value = params.getParam(FORCE_NOT_CONSUME_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.forceNotConsume = "1".equals(value);
    }

    value = params.getParam(WRITE_LOG_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.writeLog = "1".equals(value);
    }

    value = params.getParam(AD_PLAY_SUCCESS_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.advertisePlaySuccess = "1".equals(value);
    }

    value = params.getParam(READING_SCREEN_SHOT_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.readingScreenShot = "1".equals(value);
    }

    String maxAdShowTime = params.getParam(MAX_AD_SHOW_TIME_KEY);
    if (!TextUtils.isEmpty(maxAdShowTime)) {
        // For example, "30000" becomes 30000L. "abc" throws NumberFormatException, which is
        // printed, and the previous value stays.
        try {
            debugConfig.maxAdShowTime =
                    (maxAdShowTime == null ? (long) 0 : Long.valueOf(maxAdShowTime));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    value = params.getParam(DEBUG_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.debug = "1".equals(value);
    }

    value = params.getParam(PAY_REFRESH_DELAY_KEY);
    if (!TextUtils.isEmpty(value)) {
        try {
            // A non-integer value such as "1.5" is printed as a failure and leaves the previous
            // delay.
            debugConfig.payRefreshDelay = Integer.valueOf(value);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    value = params.getParam(USER_CANCEL_PAY_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.userCancelPay = "1".equals(value);
    }

    value = params.getParam(AD_LOAD_FAILED_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.advertiseLoadFailed = "1".equals(value);
    }
    // Unlike the other numeric keys, a failure here is dropped without printing anything.
    try {
        value = params.getParam(AD_DELAY_TIME_KEY);
        if (!TextUtils.isEmpty(value)) {
            debugConfig.advertiseDelayTime = Integer.valueOf(value);
        }
    } catch (Throwable t) {
    }
    value = params.getParam(WATCH_AD_TOAST_DEBUG_KEY);
    if (!TextUtils.isEmpty(value)) {
        debugConfig.watchAdToastDebug = "1".equals(value);
    }

    value = params.getParam(OPEN_AD_TEST_KEY);
    // This can only start test ads; "0" or any other value does nothing, so it does not stop test
    // ads already started.
    if (!TextUtils.isEmpty(value) && "1".equals(value)) {
        AdvertiseFactory.getInstance().startTestAd();
    }
    //强制指定升级
    value = params.getParam(IGNORE_DOWNGRADE_KEY);
    if (!TextUtils.isEmpty(value)) {
        // The ad factory is reset after every change to this flag, whether it was turned on or
        // off.
        debugConfig.setIgnoreDowngrade("1".equals(value));
        AdvertiseFactory.reset();
    }

    value = params.getParam(IGNORE_UMP_CHECK_KEY);
    if (!TextUtils.isEmpty(value)) {
        try {
            int r = Integer.parseInt(value);
            // Only 0 and 1 are stored; for example "2" or "yes" is ignored and the previous
            // setting stays.
            if (r == 0 || r == 1) {
                debugConfig.setIgnoreUmpCheck(r);
            }
        } catch (Throwable e) {
        }
    }

    value = params.getParam(SHOW_FIREBASE_REMOTE_CFG_KEY);
    if (!TextUtils.isEmpty(value)) {
        try {
            // When the result arrives, a dialog is posted 2000 ms later. It shows the locale's
            // country and the data as JSON, or an error text with the country if the data or
            // Changdu.instance is null.
            Analytics.getInstance().requestRemoteConfig(new RemoteConfigListener() {
                @Override
                public void onResult(Map<String, Object> data, AdSdkType platform) {
                    ActivityNavigator.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Changdu changdu = Changdu.instance;
                                if (changdu == null || data == null) {
                                    new InfoDialog(changdu, "在线参数抓取",
                                            "error:" + LocaleUtil.getLocale().getCountry(), true).show();
                                } else {
                                    new InfoDialog(changdu, "在线参数抓取",
                                            "CountryCode:" + LocaleUtil.getLocale().getCountry() + ",data:" + JSON.toJSONString(data), true).show();
                                }

                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }, 2000);
                }
            });
            // This returns before the config dialog, so it is not shown. If starting the request
            // throws, the error is swallowed and the method falls through to the config dialog
            // below.
            return 0;
        } catch (Throwable e) {
        }
    }

    // The dialog text is built after every update above, so it reflects all changes made by this
    // call.
    InfoDialog window = new InfoDialog(getActivity(), "动态测试配置", debugConfig.toDebugString(),
            true);
    window.show();
    return 0;
}

@Override
public String getActionName() {
    return "configdebug";
}


}
