package com.tormelin.extend.data;

import android.text.TextUtils;

/**
 * The app's request proxy: the HTTP proxy that the system settings name, at work while one is
 * named.
 */
public final class UrlProxyFactory {
    private static final UrlProxiable SYSTEM_PROXY = new UrlProxiable() {
        @Override
        public boolean isProxyWork() {
            return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
        }
    };

    private UrlProxyFactory() {
    }

    public static UrlProxiable getInstance() {
        return SYSTEM_PROXY;
    }
}
