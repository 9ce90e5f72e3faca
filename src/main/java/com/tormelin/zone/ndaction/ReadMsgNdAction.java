/*
 * Opens the user detail screen for "readmsg" links, starting it only when there is an activity,
 * params and a built intent, and returning 0 either way.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.db.entity.MessageInfo;
import com.tormelin.zone.personal.MessageMetaData;

import callback.ActionCallback;

public class ReadMsgNdAction extends NdActionHandler {
    /**
     * Needs userid, nick and headurl and returns null if any of them is empty; an empty
     * headFrameUrl becomes "". The user data goes into the SamsDetailActivity intent as a
     * MessageMetaData.Entry under "message_user".
     */
    public static Intent buildSamsIntent(Context ctxt, ActionParams params) {
        String uid = params.getParam("userid");
        String nick = params.getParam("nick");
        String headUrl = params.getParam("headurl");
        String headFrameUrl = params.getParam("headFrameUrl");
        if (TextUtils.isEmpty(headFrameUrl)) {
            headFrameUrl = "";
        }

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(headUrl) || TextUtils.isEmpty(nick))
            return null;

        Intent intent = NdActionHandler.createIntent(ctxt, params, SamsDetailActivity.class);

        MessageInfo entry = new MessageMetaData.Entry();
        entry.uid = uid;
        entry.nickName = nick;
        entry.headUrl = headUrl;
        entry.headFrameUrl = headFrameUrl;

        intent.putExtra("message_user", entry);
        return intent;
    }

    @Override
    public int handleWebAction(WebView self, ActionParams params, ActionCallback callback) {
        Activity ctxt = getActivity();

        if (ctxt != null && params != null) {
            Intent intent = buildSamsIntent(ctxt, params);
            if (intent != null) {
                ctxt.startActivity(intent);
            }
        }

        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        // Same path as handleWebAction with no WebView, which that method never reads.
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "readmsg";
    }

}
