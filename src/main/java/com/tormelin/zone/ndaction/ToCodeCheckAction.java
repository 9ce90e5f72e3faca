/*
 * Opens the code check screen for tocodecheck when the action has a non-empty raw URL, and returns
 * -1 otherwise.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.CodeCheckActivity;

import callback.ActionCallback;

public class ToCodeCheckAction extends NdActionHandler {

    public ToCodeCheckAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {
        if (params == null) {
            return -1;
        }

        if (TextUtils.isEmpty(params.getRawUrl())) {
            return -1;
        }
        Intent intent = createIntentFor(params,
                CodeCheckActivity.class);

        // The code extra is always sent as an empty string.
        intent.putExtra("code", "");
        // The result returns to the calling activity's onActivityResult under request code 4081.
        getActivity().startActivityForResult(intent, 4081);
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "tocodecheck";
    }
}
