package com.tormelin.zone.sessionmanage;

import account.UserInfo;

/**
 * The signed-in account as the screens read it.
 */
public class UserSession {
    public final String account;
    public final long userId;
    public boolean signedIn;
    /**
     * The reader's chosen gender (0 none chosen).
     */
    public int gender;
    /**
     * Whether preloading of the next chapters is switched off for this account.
     */
    public boolean preloadDisabled;

    public UserSession(UserInfo info) {
        account = info.getAccount();
        userId = info.getUserId();
        signedIn = info.signedIn;
    }

    public String getAccount() {
        return account;
    }

    public long getUserId() {
        return userId;
    }

    public int getGender() {
        return gender;
    }
}
