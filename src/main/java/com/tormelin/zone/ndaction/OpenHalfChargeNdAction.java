/*
 * Opens the reader's half-screen recharge dialog for the book and chapter named in the action
 * params, passing the action URL and the caller's callback on to it.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.bookread.text.readfile.RechargeHalfScreenDialog;

import util.ActivityUtils;

import callback.ActionCallback;

/**
 *  打开阅读页展开的半屏充值
 */
public class OpenHalfChargeNdAction extends NdActionHandler {
    public OpenHalfChargeNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
        //ndaction:openhalfcharge(bookid=276470,chapterid=1)

        String bookId = params.getParam("bookid");
        // bookid, chapterid and channelid are read by name, and absent ones are passed on as the
        // params object returns them.
        String chapterId = params.getParam("chapterid");
        String channelId = params.getParam("channelid");

        Activity activity = getActivity();
        // The dialog is shown only on a live activity; a destroyed one is skipped, but the call
        // still returns 0.
        if (!ActivityUtils.isDestroyed(activity)) {
            RechargeHalfScreenDialog halfScreenDialog = new RechargeHalfScreenDialog(activity,
                    bookId,
                    chapterId,
                    channelId,
                    params.getUrl(),
                    callback);
            halfScreenDialog.show();
        }
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return this.handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "openhalfcharge";
    }
}
