/*
 * Opens a web address in a WebView that fills the whole activity: openUrl and start put the
 * address in the intent under KEY_URL, onCreate builds the view and loads that address, and
 * refreshPage reloads whatever page the view shows at that moment.
 */
package com.tormelin.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.BaseActivity;
import com.tormelin.common.BrowserUtils;

/**
 * A page that shows a web address inside the app.
 */
public class CDWebViewActivity extends BaseActivity {
    public static final String KEY_URL = "code_visit_url";

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, CDWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        BrowserUtils.startActivity(context, intent, "CDWebViewActivity", 0);
    }

    public static void start(Context context, String url) {
        openUrl(context, url);
    }

    private WebView webView;

    /** Loads the page again (a web page's share asks for it when it ends). */
    public void refreshPage() {
        // Before onCreate has run there is no view, so a call then does nothing.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // With a plain WebViewClient set, links tapped in the page load inside this view and are
        // not passed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(KEY_URL);
        // An intent without KEY_URL leaves the view blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
