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
        String s = params.getRawUrl();
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        s = s.trim();
        s = s.replace("ndaction:tobrowserwithparams(", "");
        s = s.substring(0, s.length() - 1);

        NetWriter netWriter = new NetWriter(s);
        netWriter.append("osver", Build.VERSION.RELEASE);
        netWriter.append("build", Build.ID);
        netWriter.append("locale", Locale.getDefault().toString());

        UserInfo user = UserSession.current;
        if (user != null) {
            netWriter.append("uid", user.getUid());
            netWriter.append("nickname", user.nickName);
        }

        s = netWriter.urlWithOutSign();
        if (s.startsWith("www.")) {
            s = "http://" + s;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = getActivity();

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
