/*
 * Opens the URL of a toinweb action in the in-app CDWebViewActivity. handleWebAction first reads
 * an optional request_code from the URL and appends sendid when the params carry one the URL
 * lacks. createWebIntent then builds the intent, and marker words found in the URL turn off
 * refresh or slide-to-exit. A non-zero request code starts the page for a result. buildInwebUrl
 * produces the action string this handler reads.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.CDWebViewActivity;

import web.InwebHelper;

import text.TextFormatter;

import callback.ActionCallback;

public class ToInwebAction extends NdActionHandler {
    public ToInwebAction() {
        super(0);
    }

    public static String buildInwebUrl(String url) {
        return TextFormatter.format("ndaction:toinweb(%s)", url);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        if (null == params) return -1;
         int requestCode=0;
         try {
           // '/#/' is turned into '/' so that Uri still sees the query of a hash-routed URL. Any
           // failure, including a missing or non-numeric request_code, leaves requestCode at 0 and
           // is ignored.
           String  realUrl = params.getUrl().replace("/#/","/");
             Uri   uri = Uri.parse(realUrl);
             requestCode = Integer.valueOf(uri.getQueryParameter("request_code"));
         }catch (Throwable e){

         }
        String url = params.getUrl();
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();

            boolean urlQueryExist = url.contains("?");
            int refreshid = 0;
            if (params.getIndex() != null) {
                // A non-numeric index makes parseInt throw out of this method.
                refreshid = Integer.parseInt(params.getIndex().trim());
            }

            String sendid = params.getParam("sendid");
            if (!url.contains("sendid") && !TextUtils.isEmpty(sendid)) {
                StringBuilder urlBuilder = new StringBuilder(url);

                if (urlQueryExist) {
                    urlBuilder.append("&");
                } else {
                    urlBuilder.append("?");
                }

                url = urlBuilder.append("sendid=").append(sendid).toString();
            }

            Intent intent = createWebIntent(url, refreshid);

            // These are plain substring checks that match anywhere in the URL, whether in the path
            // or the query.
            if (url.contains("refreshdisable")) {
                intent.putExtra("layout_to_refresh_enable", false);
            }
            if (url.contains("flyexitdisable")) {
                intent.putExtra("slide_to_exit", false);
            }
            // 0 means no usable request code was found, so no result is awaited.
            if(requestCode==0){
                getActivity().startActivity(intent);

            }else {
                getActivity().startActivityForResult(intent,requestCode);
            }

            return 0;
        }
        return -1;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null, actionParams, actionCallback);
    }

    public Intent createWebIntent(String url, int refreshid) {
        // InwebHelper.prepare runs before each web intent is built.
        InwebHelper.prepare();
        Intent intent = new Intent(getActivity(), CDWebViewActivity.class);
        intent.putExtra("code_visit_url", url);
        return intent;
    }

    @Override
    public String getActionName() {
        return "toinweb";
    }
}
