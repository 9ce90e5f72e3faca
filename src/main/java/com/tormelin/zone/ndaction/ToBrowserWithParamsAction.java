/*
 * Opens a URL wrapped in ndaction:tobrowserwithparams(...) in a browsable activity. Before that,
 * NetWriter appends device details and, for a logged-in user, the uid and nickname as parameters.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.BrowserUtils;
import com.tormelin.netprotocol.netreader.NetWriter;

import account.UserInfo;
import account.UserSession;
import callback.ActionCallback;

import java.util.Locale;

public class ToBrowserWithParamsAction extends NdActionHandler {

    public ToBrowserWithParamsAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {
        if (params == null) {
            return -1;
        }
        String url = params.getRawUrl();
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        url = url.trim();
        // Removes the prefix wherever it appears and drops the last character unchecked as the
        // closing parenthesis; with no try block, an empty remainder makes substring throw to the
        // caller.
        url = url.replace("ndaction:tobrowserwithparams(", "");
        url = url.substring(0, url.length() - 1);

        NetWriter netWriter = new NetWriter(url);
        // Adds the OS release, the build ID and the default locale, for example en_US from
        // Locale.toString.
        netWriter.append("osver", Build.VERSION.RELEASE);
        netWriter.append("build", Build.ID);
        netWriter.append("locale", Locale.getDefault().toString());

        UserInfo user = UserSession.current;
        if (user != null) {
            netWriter.append("uid", user.getUid());
            netWriter.append("nickname", user.nickName);
        }

        url = netWriter.urlWithOutSign();
        if (url.startsWith("www.")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // FLAG_ACTIVITY_NEW_TASK lets the browser start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = getActivity();

        // Returns -1 when BrowserUtils.openIntent reports that the intent could not be opened.
        if (!BrowserUtils.openIntent(activity, intent, "ToBrowserAction")) {
            return -1;
        }
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "tobrowserwithparams";
    }
}
