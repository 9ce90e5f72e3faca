/*
 * Opens the phone binding screen for gotobindphone when a user is logged in, passing account,
 * phone and a from flag set to true; returns -1 when params or the user is missing.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;

import account.UserInfo;
import account.UserSession;
import callback.ActionCallback;

public class ToBindPhoneAction extends NdActionHandler {

    public ToBindPhoneAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {
        if (params == null) {
            return -1;
        }
        int ret = -1;
        UserInfo login = UserSession.current;
        if (login != null) {
            Intent intent = createIntentFor(params,
                    PhoneBindingActivity.class);
            intent.putExtra("account", login.getAccount());
            intent.putExtra("phone", login.phone);
            intent.putExtra("from", true);

            // When the action has a URL part, a copy of the raw URL with the action text replaced
            // by webshare is passed on; for example ndaction:gotobindphone(x) becomes
            // ndaction:webshare(x) when getAction returns gotobindphone.
            if (!TextUtils.isEmpty(params.getUrl())) {
                intent.putExtra("webshare", params.getRawUrl().replace(params.getAction(), "webshare"));
            }

            // The result comes back to the calling activity under request code 372.
            getActivity().startActivityForResult(intent, 372);
            ret = 0;
        }
        return ret;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "gotobindphone";
    }
}
