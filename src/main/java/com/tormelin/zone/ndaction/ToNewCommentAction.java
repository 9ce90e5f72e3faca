/*
 * Opens CommentListActivity for the book named by the bookid parameter, for the tonewcomment
 * action. A null params returns -1. Otherwise bookid is passed on as read, with no check that it
 * is present, and 0 is returned.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.comment.CommentListActivity;

import callback.ActionCallback;

/**
 * 跳转新版评论界面
 * CommentListActivity
 */
public class ToNewCommentAction extends NdActionHandler {

    public ToNewCommentAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callBack) {
        if (null == params) return -1;

        String bookid = params.getParam("bookid");
        CommentListActivity.start(getActivity(),bookid);

        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null,actionParams,actionCallback);
    }

    @Override
    public String getActionName() {
        return "tonewcomment";
    }
}
