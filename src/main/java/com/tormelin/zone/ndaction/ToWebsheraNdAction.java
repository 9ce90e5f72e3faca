/*
 * Turns a "webshare" action into a share sheet. The raw URL is stripped of its prefix and trailing
 * parenthesis, then parsed as a query string for title, image, intro, target URL, type and
 * refresh. The intro is trimmed so the combined share text fits a length limit. Content and flags
 * are stored in static state on ShareDownUpActivity before it is shown, and the completion
 * callback reads that state to decide whether to reload the originating web page.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareParams;
import com.tormelin.zone.CDWebViewActivity;

import app.reminder.TextJoiner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ui.ActivityUtils;

public class ToWebsheraNdAction extends NdActionHandler {

    public ToWebsheraNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        if (params == null)
            return -1;

        String url = params.getRawUrl();

        // Both strips are conditional, so a body passed without the prefix or the closing
        // parenthesis is still parsed.
        if (url.indexOf("ndaction:webshare(") == 0) {
            url = url.replace("ndaction:webshare(", "");
        }

        if (url.lastIndexOf(")") == url.length() - 1) {
            url = url.substring(0, url.length() - 1);
        }

        Uri uri = Uri.parse("http://www.baidu.com?" + url);

        String title = uri.getQueryParameter("title");
        // Uri.decode runs on top of the decoding that getQueryParameter already performs, so
        // values that were encoded twice arrive as plain text.
        title = Uri.decode(title);
        String img = uri.getQueryParameter("img");
        img = Uri.decode(img);
        String Intro = uri.getQueryParameter("Intro");
        Intro = Uri.decode(Intro);
        String webUrl = uri.getQueryParameter("url");
        webUrl = Uri.decode(webUrl);
        String type = uri.getQueryParameter("type");

        String refresh = uri.getQueryParameter("refresh");
        uri.getQueryParameter("target");
        // These are static fields on ShareDownUpActivity, so each share overwrites what the previous
        // one left. Refresh is on only for "1", and type defaults to "1".
        ShareDownUpActivity.needRefresh = !TextUtils.isEmpty(refresh) && refresh.equals("1") ? true : false;
        ShareDownUpActivity.shareType = TextUtils.isEmpty(type) ? "1" : type;

        String changdu_share = ApplicationInit.appContext.getResources().getString(com.tormelin.R.string.changdu_share);
        String changdu = ApplicationInit.appContext.getResources().getString(com.tormelin.R.string.app_name);

        int shareLength = changdu_share.length();
        int changduLength = changdu.length();
        int urlLength = webUrl == null ? 0 : webUrl.length();

        // 分享文案总长度限制为 130，简介按剩余长度截断
        int countLength = 130 - urlLength - shareLength - changduLength;
        int num = 0;

        String resp_content = "";
        // Example: a 40-character URL, a 10-character share prefix and a 4-character app name
        // leave a budget of 76, so a 100-character intro is cut to 76. A negative budget is
        // clamped to 0 by Math.max, which empties the intro.
        if (Intro != null) {
            num = Intro.length();
            if (num > countLength) {
                Intro = Intro.substring(0, Math.max(0, countLength));
            }
        }
        // The share text is the prefix, the possibly trimmed intro, a fixed separator and the app
        // name, joined in that order.
        resp_content = TextJoiner.join(changdu_share,Intro,"。@",changdu);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("BookId", 0);
        map.put("Type", ShareDownUpActivity.shareType);

        // A weak reference keeps the callback from holding the activity alive while the share UI
        // is open; the activity may be gone by the time onComplete runs.
        final WeakReference activityRef = new WeakReference(getActivity());

        ShareParams shareParams = new ShareParams(map) {
            @Override
            public void onComplete() {
                // The refresh decision reads the static flag when the share completes. Only a
                // CDWebViewActivity that has not been destroyed is reloaded.
                if (ShareDownUpActivity.needRefresh) {
                    Activity ac = (Activity) activityRef.get();
                    if (ActivityUtils.isDestroyed(ac))
                        return;
                    if (ac != null && ac instanceof CDWebViewActivity) {
                        CDWebViewActivity activity = (CDWebViewActivity) ac;
                        activity.refreshPage();
                    }
                }
            }

            ;

        };
        // Content is stored before show is called, so it is already in place when the share screen
        // is launched.
        ShareDownUpActivity.setShareContent(img, resp_content, title, webUrl);

        ShareDownUpActivity.show(getActivity(), shareParams);
        return 0;
    }

    @Override
    public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "webshare";
    }
}
