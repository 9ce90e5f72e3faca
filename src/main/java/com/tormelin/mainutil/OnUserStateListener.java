package com.tormelin.mainutil;

import com.tormelin.netprotocol.response.GetUserInfoResponse;

/**
 * Hears a request for the user's info (UserInfoHolder.requestUserInfo): its start, the info the
 * back end accepted or an error, and its end; all on the main thread.
 */
public interface OnUserStateListener {
    void onStart();

    void onSuccess(GetUserInfoResponse response);

    void onError();

    void onFinish();
}
