package com.tormelin.mainutil;

import com.tormelin.netprotocol.response.GetUserInfoResponse;

/**
 * Told when the back end's user info of the current user comes.
 */
public interface UserInfoListener {
    void onUserInfo(GetUserInfoResponse response);
}
