package com.tormelin.mainutil;

import com.tormelin.UrlBuilder;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.response.GetUserInfoResponse;

/**
 * The signed-in account's info as the back end last gave it (protocol 1001).
 */
public class UserInfoHolder {
    private static volatile GetUserInfoResponse userInfo;

    public static GetUserInfoResponse getUserInfo() {
        return userInfo;
    }

    /**
     * Forgets the info, as when the account changes.
     */
    public static void clear() {
        userInfo = null;
    }

    /**
     * Asks the back end again in the background; a successful answer replaces the info.
     */
    public static void refresh() {
        HttpHelper.Builder<GetUserInfoResponse> builder = new HttpHelper().newBuilder();
        builder.needEncrypt = true;
        builder.usePost = true;
        builder.analysisClass = GetUserInfoResponse.class;
        builder.url = UrlBuilder.buildUrl(1001);
        builder.callback = new ResponseCallback<GetUserInfoResponse>(ResponseCallback.ON_WORKER_THREAD) {
            @Override
            public void onPulled(GetUserInfoResponse response) {
                if (response != null && response.resultState == 10000) {
                    userInfo = response;
                }
            }

            @Override
            public void onError(int errorCode, Throwable ex) {
            }
        };
        builder.execute();
    }
}
