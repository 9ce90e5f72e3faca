/*
 * Opens a message detail screen in feedback mode for the user described in the action URL. The
 * prefix is removed from the raw URL and the final character is dropped. The rest is split on
 * commas into exactly three fields: a URL-decoded nickname, a uid and a head image URL. These fill
 * a message entry that is passed as an intent extra, and the screen is started for a result.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.db.entity.MessageInfo;
import com.tormelin.zone.personal.MessageMetaData;

import java.net.URLDecoder;

public class ToUmengFeedbackAction extends NdActionHandler {

    public ToUmengFeedbackAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        if(params==null)return -1;
        String str = params.getRawUrl();
        if (TextUtils.isEmpty(str))
            return -1;
        str = str.trim();
        str = str.replace("ndaction:toumengfeedback(", "");
        int len = 1;
        int index = 0;
        // After the prefix is removed, this cuts off the last character, which is the closing
        // parenthesis in a well-formed URL.
        str = str.substring(0, str.length() - len);

        MessageInfo userInfo = new MessageMetaData.Entry();
        String[] data = str.split(",");
        // Any field count other than three returns -1, for example a nickname with an unescaped
        // comma. The nickname is decoded only after the split, so commas that were encoded
        // survive.
        if (data == null || data.length != 3) {
            return -1;
        }

        userInfo.nickName = URLDecoder.decode(data[0]);
        userInfo.uid = data[1];
        userInfo.headUrl = data[2];

        Intent intent = createIntentFor(params, SamsDetailActivity.class);
        intent.putExtra("message_user", userInfo);
        intent.putExtra("isFeedBack", true);
        getActivity().startActivityForResult(intent, 15905);

        return 0;
    }

    @Override
    public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "toumengfeedback";
    }
}
