/*
 * Opens content for "readbyte" links by pull_tag. handleAction ignores links whose pull_tag parses
 * to -1; handleRead reports the h5elementdata extra, stops if the activity is destroyed, tries the
 * book detail page for book-type tags and the fans page for two specific tags, and otherwise falls
 * back to dispatchRead. dispatchRead hands the link to the listener or opens the reader with the
 * link's parameters as extras.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.bookread.text.ReaderIntents;
import com.tormelin.common.data.PullTags;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.mvp.fans.FansActivity;

import uiutil.ActivityUtils;

import callback.ActionCallback;

public class ReadBtyeNdAction extends NdActionHandler {

    public ReadBtyeListener listener;

    /**
     * Static so callers without a handler can use it; returns early when pull_tag parses to -1,
     * and with no listener starts the reader style intent with the bundle from
     * NdActionExtras.toBundle plus the link URL under code_visit_url.
     */
    public static void dispatchRead(Activity activity, ActionParams params, ReadBtyeListener listener) {
        int nTagId = ParseUtil.parseInt(params.getParam("pull_tag"), -1);
        if (nTagId == -1)
            return;

        if (listener != null) {
            listener.onByteReading(nTagId, params);
        } else {
            Bundle bundle = NdActionExtras.toBundle(params);
            bundle.putString("code_visit_url", params.getUrl());

            Intent intent = ReaderIntents.createStyleIntent(activity);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public int handleWebAction(WebView self, ActionParams params, ActionCallback callback) {
        return handleAction(params, callback);
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        if (params == null)
            return 0;

        int nTagId = ParseUtil.parseInt(params.getParam("pull_tag"), -1);
        if (nTagId != -1) {
            handleRead(params);
        }

        return 0;
    }

    /**
     * The element report runs before the destroyed check, so it happens even when nothing opens;
     * each tryOpen that returns true ends the handling, and dispatchRead runs only when neither
     * page took the link.
     */
    public final void handleRead(ActionParams params) {
        String id = params.getParam("id");
        String h5Extra = params.getParam("h5elementdata");
		ReadOnlineNdAction.reportH5Element(getActivity(), h5Extra,id);
        int nTagId = ParseUtil.parseInt(params.getParam("pull_tag"), -1);
        Activity ctxt = getActivity();


        if (ActivityUtils.isDestroyed(ctxt))
            return;

        if (PullTags.isBookType(nTagId)) {
            if (BookDetailActivity.tryOpen(ctxt, params.getRawUrl()))
                return;
        }

        if (nTagId == 400141 || nTagId == 40014) {
            if (FansActivity.Companion.tryOpen(getActivity(), params.getRawUrl()))
                return;
        }

        dispatchRead(getActivity(), params, listener);
    }

    public void setListener(ReadBtyeListener listener) {
        this.listener = listener;
    }

    @Override
    public String getActionName() {
        return "readbyte";
    }

    /**
     * Receives the tag and parsed link in place of the default reader launch; its boolean result
     * is ignored here.
     */
    public interface ReadBtyeListener {
        boolean onByteReading(int nTagId, ActionParams params);
    }

    /** Takes a readbyte link in place of opening its page: its pull_tag and parsed link; true when taken. */
    public interface Callback {
        boolean onAction(int actionType, ActionParams actionUrl);
    }
}
