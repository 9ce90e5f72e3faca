/*
 * Creates the shared HttpHelper lazily on first call, with double-checked locking on a volatile
 * field so that concurrent first callers all receive the same object.
 */
package com.tormelin;

import com.tormelin.extend.HttpHelper;

/**
 * The one HttpHelper that screens without their own share for their requests.
 */
public final class NetworkManager {
    private static volatile HttpHelper instance;

    private NetworkManager() {
    }

    public static HttpHelper getInstance() {
        HttpHelper helper = instance;
        if (helper == null) {
            synchronized (NetworkManager.class) {
                helper = instance;
                if (helper == null) {
                    helper = new HttpHelper();
                    instance = helper;
                }
            }
        }
        return helper;
    }

    /**
     * Another name for getInstance; both return the one helper.
     */
    public static HttpHelper getHttpHelper() {
        return getInstance();
    }
}
