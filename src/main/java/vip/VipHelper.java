package vip;

import account.UserInfo;
import account.UserSession;

/**
 * The red dot of the personal page: the current user has replies not read yet, or has not signed
 * in today.
 */
public final class VipHelper {
    private VipHelper() {
    }

    public static boolean hasPersonalRedDot() {
        UserInfo user = UserSession.current;
        return user != null && (user.newReplyCount > 0 || !user.signedIn);
    }
}
