package com.tormelin.mainutil;

import com.tormelin.netprotocol.response.GetUserInfoResponse;

/**
 * The home screen as UserInfoHolder tells it of the account's new info.
 */
public interface ChangduCallback {
    /**
     * On the main thread, after a refresh that the back end accepted.
     */
    void onUserInfoChanged(GetUserInfoResponse response);
}
