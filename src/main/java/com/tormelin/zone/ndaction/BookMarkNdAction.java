/*
 * Handles the bookmark action by building an intent for FavoritesActivity from the action
 * parameters and starting it. Both entry points share handleWebAction and return 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;

import callback.ActionCallback;

public class BookMarkNdAction extends NdActionHandler {

    public BookMarkNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params,
                               ActionCallback callback) {
        Intent intent = createIntentFor(params, FavoritesActivity.class);
        // The show_view extra is set to 1 before FavoritesActivity is started.
        intent.putExtra("show_view", 1);
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "bookmark";
    }

}
