/*
 * Builds and handles the "tovoiceplayer" action, which opens the real-voice player.
 * buildUrlWithParams assembles the action URL through ActionUrlBuilder, and handleWebAction parses
 * it back with parseUri. The book id, chapter index and dstat are copied into the intent, and the
 * VIP flag is set when type equals "3". The chapter index is written to the URL one-based and
 * handed to the activity as the string found there.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;

import util.ReaderConstants;

import com.tormelin.realvoice.RealVoiceActivity;

public class ToVoicePlayer extends NdActionHandler {
    public final static String ID_KEY = "id";
    public final static String CHAPTER_INDEX_KEY = "chapterindex";
    public final static String TYPE_KEY = "type";
    public final static String VIP_TYPE_VALUE = "3";

    public static String URL_FORMAT = "ndaction:tovoiceplayer(dstat=" + ReaderConstants.DEFAULT_DSTAT + "&id=%sd&type=%d)";

    public ToVoicePlayer() {
        super(0);
    }

    public static String buildUrl(String bookId, int type) {
        // A chapter index of -1 tells buildUrlWithParams to leave the chapter parameter out.
        return buildUrlWithParams(bookId, -1, type);
    }

    public static String buildUrlWithParams(String bookId, int chapterIndex, int type) {
        ActionUrlBuilder actionUrlBuilder = new ActionUrlBuilder("tovoiceplayer");
        actionUrlBuilder.putParam(ID_KEY, bookId);
        // -1 means no chapter; any other index is stored plus one, so index 0 becomes
        // chapterindex=1.
        if (chapterIndex != -1) {
            actionUrlBuilder.putParam(CHAPTER_INDEX_KEY, chapterIndex + 1);
        }
        actionUrlBuilder.putParam(TYPE_KEY, type);
        actionUrlBuilder.putParam("dstat", ReaderConstants.DEFAULT_DSTAT);
        return actionUrlBuilder.build();
    }

    public static Uri parseUri(String url) {
        Uri u = null;
        // Network URLs are parsed as they are. Anything else, such as an action body, is appended
        // as a query string after a fixed host so that its key=value pairs become query
        // parameters.
        if (URLUtil.isNetworkUrl(url)) {
            u = android.net.Uri.parse(url);
        } else {
            u = android.net.Uri.parse(new StringBuilder()
                    .append("http://www.baidu.com")
                    .append("?")
                    .append(url).toString());
        }
        return u;
    }

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        Uri uri = parseUri(params.getUrl());
        if (uri == null) {
            return -1;
        }

        String id = uri.getQueryParameter(ID_KEY);
        String chapterIndex = uri.getQueryParameter(CHAPTER_INDEX_KEY);
        String dstational = uri.getQueryParameter("dstat");

        Intent intent = createIntentFor(params, RealVoiceActivity.class);
        // Parameters missing from the URL come through as null extras rather than causing a
        // failure.
        intent.putExtra(RealVoiceActivity.EXTRA_DSTAT, dstational);

        // 根据type字段，判断是否是vip类型
        String type = uri.getQueryParameter(TYPE_KEY);

        intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, id);
        intent.putExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, chapterIndex);
        // Only the exact string "3" sets the VIP extra; any other type, or none, leaves it unset.
        if (VIP_TYPE_VALUE.equals(type)) {
            intent.putExtra(RealVoiceActivity.EXTRA_IS_VIP, true);
        }
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "tovoiceplayer";
    }

}
