package com.tormelin.zone.search;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DataRequester;

import z4.ActionRouter;

/**
 * The search filter page: the back end's page at the "url" extra. The app's own links on it
 * (ndaction:...) run in the app; a link that was run is the page's answer (RESULT_OK).
 */
public class SearchFilterActivity extends BaseActivity {
    public static final String KEY_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String link = request.getUrl().toString();
                if (!link.startsWith("ndaction:")) {
                    return false;
                }
                setResult(RESULT_OK);
                ActionRouter.execute(view, link, null);
                return true;
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(KEY_URL);
        if (url != null) {
            webView.loadUrl(DataRequester.normalizeUrl(url));
        }
    }
}
