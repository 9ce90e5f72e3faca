/*
 * Opens the email binding screen for the tobindemail action when a user session exists, passing
 * the current email as the eMail extra. Returns -1 when params or the session is missing.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.MailBindingActivity;

import account.UserInfo;
import account.UserSession;
import callback.ActionCallback;

public class ToBindEMailAction extends NdActionHandler {
    public ToBindEMailAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params, ActionCallback callback) {
        if (params == null) {
            return -1;
        }
        if (UserSession.current == null) {
            return -1;
        } else {
            // The intent comes from the base class's createIntentFor, so any extras it adds from
            // params are kept alongside eMail.
            Intent intent = createIntentFor(params, MailBindingActivity.class);
            UserInfo login = UserSession.current;
            if (login != null) {
                intent.putExtra("eMail", login.getEmail());
            }
            // Started for a result with request code 0, so the outcome returns to the calling
            // activity's onActivityResult.
            getActivity().startActivityForResult(intent, 0);
            return 0;
        }
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "tobindemail";
    }

}
