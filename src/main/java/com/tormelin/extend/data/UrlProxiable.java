package com.tormelin.extend.data;

/**
 * The proxy that the app's requests may go through: whether it is at work, and what it hears of
 * failed requests.
 */
public interface UrlProxiable {
    default boolean isProxyWork() {
        return false;
    }

    /** A request to url failed with e. */
    default void onNetWorkError(String url, Throwable e) {
    }
}
