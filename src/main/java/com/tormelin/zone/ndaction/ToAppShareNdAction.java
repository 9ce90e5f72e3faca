/*
 * Handles shareto by reading share fields from the query-style text inside ndaction:shareto(...),
 * building a length-limited share text and handing it to ShareDownUpActivity. The target, title,
 * img, Intro and url fields are pulled out through Uri. The summary is cut so that title, link,
 * app name and summary stay within the limit. The share data is set before share is started.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareParams;

import app.reminder.TextJoiner;

import java.util.HashMap;

import callback.ActionCallback;

public class ToAppShareNdAction extends NdActionHandler {

    public ToAppShareNdAction() {
        super(0);
    }

    @Override
    public String getActionName() {
        return "shareto";
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {

        if (params == null)
            return -1;

        String url = params.getRawUrl();

        // The prefix is removed only when the raw text begins with it, and the closing parenthesis
        // only when it is the last character.
        String index = "ndaction:shareto(";
        if (0 == url.indexOf(index)) {
            url = url.replace(index, "");
        }

        if (url.lastIndexOf(")") == url.length() - 1) {
            url = url.substring(0, url.length() - 1);
        }

        // Prefixing a fixed http URL and a question mark lets Uri parse the remaining text as a
        // query string; the host part is never read.
        Uri uri = Uri.parse("http://www.baidu.com?" + url);
        String shareContentTarget = uri.getQueryParameter("target");

        shareContentTarget = Uri.decode(shareContentTarget);

        String shareContentTitle = uri.getQueryParameter("title");

        shareContentTitle = Uri.decode(shareContentTitle);

        String shareContentImage = uri.getQueryParameter("img");

        shareContentImage = Uri.decode(shareContentImage);

        String shareContentSummary = uri.getQueryParameter("Intro");

        shareContentSummary = Uri.decode(shareContentSummary);

        String shareContentLink = uri.getQueryParameter("url");

        shareContentLink = Uri.decode(shareContentLink);

        String shareTitle = ApplicationInit.applicationContext.getResources().getString(
                R.string.changdu_share);

        String appName = ApplicationInit.applicationContext.getResources().getString(
                R.string.app_name);

        // the whole share text is kept within this many characters
        int limit = 130;

        // Characters taken by the fixed parts. Example: title 10, link 40 and app name 6 give 56,
        // so a 100-character summary is cut to 74; if the fixed parts exceed 130, Math.max keeps
        // the cut at 0 and the summary becomes empty.
        int lens = shareTitle.length() + (shareContentLink == null ? 0 : shareContentLink.length())
                + appName.length();

        if (shareContentSummary != null
                && shareContentSummary.length() > limit - lens) {
            shareContentSummary = shareContentSummary.substring(0, Math.max(0, limit - lens));
        }
        shareTitle = TextJoiner.join(shareTitle, shareContentSummary, "。@",
                appName);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("BookId", 0);
        args.put("Type", 1);
        ShareParams sharePrams = new ShareParams(args);
        // The share data is stored on ShareDownUpActivity first, then share starts with the target
        // and a ShareParams holding BookId 0 and Type 1.
        ShareDownUpActivity.setShareData(shareContentImage, shareTitle, shareContentTitle, shareContentLink);
        ShareDownUpActivity.share(getActivity(), shareContentTarget,
                sharePrams);
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

}
