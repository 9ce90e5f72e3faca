/*
 * Opens an author's page. The web handler reads bookid and authorid from the action parameters.
 * When both are non-empty it starts AuthorActivity with them and returns 0. If either is missing
 * it returns -1 and opens nothing.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import c3.StringUtils;

import com.tormelin.mvp.personal.AuthorActivity;

import callback.ActionCallback;

public class AuthorPageNdAction extends NdAction2 {

    public static final String AUTHOR_ID_KEY = "authorid";

    @Override
    public int handleWebAction(WebView webview, ActionParams params, ActionCallback callback) {
        String bookId = params.getParam("bookid");
        String authorId = params.getParam(AUTHOR_ID_KEY);
        if (StringUtils.isEmpty(bookId) || StringUtils.isEmpty(authorId)) {
            return -1;
        }
        AuthorActivity.start(getActivity(), bookId, authorId);
        return 0;
    }

    @Override
    public String getActionName() {
        return "toauthorpage";
    }
}
