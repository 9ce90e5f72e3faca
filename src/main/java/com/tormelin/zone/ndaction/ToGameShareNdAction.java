/*
 * Shares game content for the gameshare action. The action body is stripped of its
 * 'ndaction:gameshare(' wrapper and read as query parameters. The share fields are then handed to
 * ShareDownUpActivity, which is started with a callback. That callback shows a toast on error and,
 * on a result, calls h5.shareCall(1) in the page that sent the action. handleAction reuses this
 * path with no WebView, so a result there has no page to report back to.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;


import callback.ActionCallback;

import com.tormelin.common.ToastUtil;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareDownUpActivity;

import java.lang.ref.WeakReference;

//游戏分享
public class ToGameShareNdAction extends NdActionHandler {

    public ToGameShareNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(final WebView view, ActionParams params, ActionCallback callBack) {
        if (params == null) return -1;
        String url = params.getRawUrl();

        // The prefix is only removed when the URL starts with it; replace then drops every
        // occurrence. For example, 'ndaction:gameshare(title=A&url=B)' becomes 'title=A&url=B)'.
        if (url.indexOf("ndaction:gameshare(") == 0) url = url.replace("ndaction:gameshare(", "");
        // The closing ')' is cut only when it is the very last character, so 'title=A&url=B)'
        // becomes 'title=A&url=B'. Without a trailing ')' the string is kept whole.
        String paramString = url.lastIndexOf(")") == url.length() - 1 ? url.substring(0, url.length() - 1) : url;

        // A fixed http host and '?' are prefixed so that Uri.parse sees the parameter string as a
        // query and getQueryParameter can split it.
        url = "http://www.baidu.com?" + paramString;

        Uri uri = Uri.parse(url);

        String target = Uri.decode(uri.getQueryParameter("target"));
        String title = Uri.decode(uri.getQueryParameter("title"));
        String icon = Uri.decode(uri.getQueryParameter("img"));
        // The intro is read under 'Intro' with a capital I, and query lookup is case-sensitive.
        String intro = Uri.decode(uri.getQueryParameter("Intro"));
        String target_url = Uri.decode(uri.getQueryParameter("url"));

        // Only a weak reference is held, so a pending share does not keep the page's WebView
        // alive.
        final WeakReference<WebView> viewRef = new WeakReference<>(view);

        ShareCallback shareCallback = new ShareCallback() {

            @Override
            public void onStart(int type) {

            }

            @Override
            public void onError(int type, Throwable error) {
                ToastUtil.showToast(error.getMessage());
            }

            @Override
            public void onResult(int type) {
                // The reference is null when the view was collected or none was passed in, and
                // then nothing is reported to the page.
                WebView view = viewRef.get();
                if (null == view) {
                    return;
                }

                try {
                    view.evaluateJavascript("javascript:h5.shareCall(1)",new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            //此为 js 返回的结果
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The share fields go through a static setter before startShare launches the share screen
        // with the callback.
        ShareDownUpActivity.setShareInfo(icon,intro,title,target_url);
        ShareDownUpActivity.startShare(getActivity(), shareCallback);

        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callBack) {
        return handleWebAction(null,params,callBack);
    }

    @Override
    public String getActionName() {
        return "gameshare";
    }
}
