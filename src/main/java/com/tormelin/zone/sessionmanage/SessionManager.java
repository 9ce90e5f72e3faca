package com.tormelin.zone.sessionmanage;

import account.UserInfo;

/**
 * Gives the session of the account the app runs under.
 */
public final class SessionManager {
    private SessionManager() {
    }

    /**
     * The current account's session, or null when none is signed in.
     */
    public static UserSession getSession() {
        UserInfo info = account.UserSession.current;
        return info == null ? null : new UserSession(info);
    }

    public static UserSession getUserInfo() {
        return getSession();
    }
}
