package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Gives a screen its ShareApi. No share or sign-in platform SDK is part of this build, so none
 * opens a page of its own and no activity result is theirs.
 */
public class ShareApiFactory {
    public static ShareApi getApi(Activity activity) {
        return new ShareApi() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return false;
            }
        };
    }
}
