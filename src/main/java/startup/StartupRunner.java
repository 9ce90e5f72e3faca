package startup;

import account.UserInfo;
import account.UserSession;

/**
 * The last step of a cold start: the account the app now runs under is recorded, which marks the
 * start done for the next launch.
 */
public final class StartupRunner {
    private StartupRunner() {
    }

    public static void run() {
        UserInfo user = UserSession.current;
        if (user != null && user.getUserId() > 0) {
            StartupHelper.registerUser(user.getUserId());
        }
    }
}
