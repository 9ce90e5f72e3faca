/*
 * Opens either a reward list or a gift list for a book, chosen by the type parameter of a
 * "viewbookinfoaction" URL. The raw URL is lower-cased, stripped of its prefix and closing
 * parenthesis, and parsed as a query string. bookid, select and booktype supply the book id, the
 * sort-ranking flag and the local-book flag. Type 1 starts the reward list with those values, and
 * type 0 starts the gift list with the book id and book type in a bundle. Any other number
 * launches nothing and still returns 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.GiftListActivity;
import com.tormelin.zone.RewardListActivity;

public class ViewBookInfoAction extends NdActionHandler {

    public final int TYPE_GIFT = 0;
    public final int TYPE_REWARD = 1;
    public final int TYPE_RESERVED = 2;

    public ViewBookInfoAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {

        if (params == null)
            return -1;

        // Lower-casing the whole URL makes key matching case-insensitive, but it also lower-cases
        // values such as the book id.
        String url = params.getRawUrl().toLowerCase();

        if (url.indexOf("ndaction:viewbookinfoaction(") == 0) {
            url = url.replace("ndaction:viewbookinfoaction(", "");
        }

        if (url.indexOf(")") == url.length() - 1) {
            url = url.substring(0, url.length() - 1);
        }

        Uri uri = Uri.parse("http://www.baidu.com?" + url);

        String typeStr = uri.getQueryParameter("type");

        String bookId = uri.getQueryParameter("bookid");

        String isSortRankingStr = uri.getQueryParameter("select");
        // select=1 turns sort ranking on; an empty or any other value leaves it off. booktype=1
        // marks a local book by the same rule.
        boolean isSortRanking = TextUtils.isEmpty(isSortRankingStr) ? false : isSortRankingStr.equals("1") ? true : false;

        String from = uri.getQueryParameter("booktype");
        boolean localBook = TextUtils.isEmpty(from) ? false : from.equals("1") ? true : false;

        if (TextUtils.isEmpty(typeStr))
            return -1;

        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);
        bundle.putString("PARA_BOOK_TYPE", from);
        intent.putExtras(bundle);

        // A non-numeric type makes Integer.valueOf throw NumberFormatException, which propagates
        // out of this method.
        int type = Integer.valueOf(typeStr);
        switch (type) {
            case TYPE_REWARD:
                RewardListActivity.start(getActivity(), bookId, isSortRanking, localBook);
                break;
            case TYPE_GIFT:
                intent.setClass(getActivity(), GiftListActivity.class);
                getActivity().startActivity(intent);
                break;
        }

        return 0;
    }

    @Override
    public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "viewbookinfoaction";
    }
}
