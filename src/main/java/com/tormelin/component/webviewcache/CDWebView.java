package com.tormelin.component.webviewcache;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.File;

/**
 * The app's web view. Its Companion clears what the web views of the app keep on disk (their
 * cache folders), from any thread.
 */
public class CDWebView extends WebView {
    public static final Companion Companion = new Companion();

    public CDWebView(Context context) {
        super(context);
    }

    public CDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final class Companion {
        /**
         * The cache folders that Android's web view keeps under the app's cache folder.
         */
        public static final String[] CACHE_DIRS = {"WebView", "org.chromium.android_webview"};

        private Companion() {
        }

        public void clearCache(Context context) {
            for (String name : CACHE_DIRS) {
                delete(new File(context.getCacheDir(), name));
            }
        }

        private static void delete(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            file.delete();
        }
    }
}
