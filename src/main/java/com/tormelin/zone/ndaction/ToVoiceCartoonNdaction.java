/*
 * Launches a sound comic screen by class name, passing the book id and source stat taken from the
 * action URL. buildUrl produces the URL form that this handler parses, and handleWebAction reads
 * its id and dstat back as query parameters.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.common.ActivityHelper;

public class ToVoiceCartoonNdaction extends NdActionHandler {

    public static final String SOUND_COMIC_ACTIVITY_CLASS = "com.tormelin.video.SoundComicActivity";

    public ToVoiceCartoonNdaction() {
        super(0);
    }

    public static String buildUrl(String bookId) {
        // For bookId "42" this yields ndaction:tovoicecartoon(id=42&dstat=3010); the id is
        // appended without any encoding.
        return new StringBuilder("ndaction:tovoicecartoon(id=").append(bookId).append("&dstat=").append("3010").append(")").toString();
    }

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        if (getActivity() == null)
            return -1;

        String url = params.getUrl();

        // Putting a fixed web host and "?" in front lets the action text be parsed as a query
        // string, so getQueryParameter can read id and dstat.
        Uri uri = Uri.parse("http://www.baidu.com?" + url);
        String id = uri.getQueryParameter("id");
        String dstat = uri.getQueryParameter("dstat");

        Bundle extras = NdActionExtras.createBundle(params);
        extras.putString("BOOK_ID_KEY", id);
        extras.putString("from_id", dstat);
        try {
            // Returns 0 only when the helper reports that the activity was started; a false result
            // or a thrown exception falls through to -1.
            if (ActivityHelper.startActivityByName(getActivity(), SOUND_COMIC_ACTIVITY_CLASS, extras, 0))
                return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "tovoicecartoon";
    }

}
