package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.webkit.WebView;

/**
 * Stand-in for the SensorsData analytics SDK's WebView hook (not served by any registry): the real
 * one connects a page to the analytics bridge before it loads. Without the SDK there is no bridge.
 */
public class JSHookAop {
    public static void loadUrl(WebView webView, String url) {
    }
}
