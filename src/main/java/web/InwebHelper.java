package web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tormelin.AppSettings;
import com.tormelin.common.CommonConfig;

/**
 * Gets the app's web page ready before an in-app page ("toinweb") opens: cookies on, and the
 * session of the app handed to the back end's pages as their "sid" cookie, so that a page of the
 * back end knows its reader.
 */
public final class InwebHelper {
    public static final String SESSION_COOKIE = "sid";

    private InwebHelper() {
    }

    public static void prepare() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        String head = CommonConfig.apiUrlHead;
        String sid = AppSettings.getSid();
        if (TextUtils.isEmpty(head) || TextUtils.isEmpty(sid)) {
            return;
        }
        Uri api = Uri.parse(head);
        cookies.setCookie(api.getScheme() + "://" + api.getAuthority(), SESSION_COOKIE + "=" + sid + "; path=/");
        cookies.flush();
    }
}
