package com.tormelin.notification;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.data.MsgInfo;
import com.tormelin.sdkpush.PushManager;

import push.MessagePayload;

/**
 * Shows a pushed message. One whose content asks for the custom style (push_style, see
 * CustomViewData) is posted with the custom views of NotifyCustomContentViewHelper; any other
 * goes to the app's messages (PushManager): kept, posted with its title and text, its tap opening
 * the app on its link ("act").
 */
public final class PushNotifier {
    private PushNotifier() {
    }

    public static void showNotification(MessagePayload payload) {
        String content = TextUtils.isEmpty(payload.getContent()) ? "{}" : payload.getContent();
        if (NotifyCustomContentViewHelper.INSTANCE.pushIfEnabled(new CustomViewData(content))) {
            return;
        }
        MsgInfo info = PushManager.parse(content);
        if (info == null) {
            info = new MsgInfo();
        }
        if (TextUtils.isEmpty(info.msg)) {
            info.msg = payload.getText();
        }
        Context context = ApplicationInit.appContext;
        PushManager.getInstance(context).showMessage(info, true, payload.getTitle());
    }
}
