/*
 * Handles bookaddupdate by opening ChapterAddMoreActivity for a book id taken from the action, and
 * builds the matching tag text.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.personal.ChapterAddMoreActivity;

import callback.ActionCallback;

public class BookAddUpdateNdAction extends NdActionHandler {
    public static final String TAG_FORMAT = " ndaction:bookaddupdate(bookId=%s)";

    public BookAddUpdateNdAction() {
        super(0);
    }

    /**
     * buildTag fills TAG_FORMAT, so buildTag("42") gives " ndaction:bookaddupdate(bookId=42)".
     */
    public static String buildTag(String bookId) {
        return String.format(TAG_FORMAT, bookId);
    }


    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {
        String bookId = params.getParam("bookId");
        if (TextUtils.isEmpty(bookId)) {
            // Without a bookId parameter, the raw action URL is used with every "bookId=" removed,
            // so "bookId=42" gives 42. An empty result opens nothing, and 0 is returned either
            // way.
            bookId = params.getUrl().replace("bookId=", "");
        }

        if (!TextUtils.isEmpty(bookId)) {
            ChapterAddMoreActivity.start(getActivity(), bookId);
        }

        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "bookaddupdate";
    }
}
