/*
 * Each of getApi, create and get builds a new ChangduShareApi for its caller, so no two callers
 * share one; getApi returns it as the ShareApi interface.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;

/**
 * Gives a screen its ShareApi: the sign-in platforms' (ChangduShareApi).
 */
public class ShareApiFactory {
    public static ShareApi getApi(Activity activity) {
        return create(activity);
    }

    public static ChangduShareApi create(Activity activity) {
        return new ChangduShareApi();
    }

    public static ChangduShareApi get(Context context) {
        return new ChangduShareApi();
    }
}
