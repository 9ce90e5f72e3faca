package com.tormelin.activity_center;

import com.tormelin.extend.HttpHelper;

/**
 * Makes the HttpHelper that a screen keeps for its requests.
 */
public final class HttpHelperCreator {
    private HttpHelperCreator() {
    }

    public static HttpHelper create(HttpHelper.Companion companion) {
        return new HttpHelper();
    }
}
