package app.login;

import account.UserInfo;
import account.UserSession;

/**
 * The signed-in state of the app's account.
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    /** The signed-in account's user id, or 0 when none is signed in. */
    public long getUserId() {
        UserInfo user = UserSession.current;
        return user == null ? 0 : user.getUserId();
    }

    /**
     * Signs in the account given when none is signed in.
     */
    public void syncLogin(UserInfo userInfo) {
        if (userInfo != null && !UserSession.isLoggedIn()) {
            UserSession.setCurrent(userInfo);
        }
    }
}
