package login;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.ApplicationInit;
import com.tormelin.BundleEventListener;

import account.UserInfo;
import account.UserSession;

/**
 * The start of a use session of the home screen, reported once the screen is idle: the session
 * event with the launch number, the install id and the user (if one is logged in).
 */
public final class SessionInit {
    public static final String EVENT_SESSION_START = "session_start";

    private SessionInit() {
    }

    public static void init(Activity activity, BundleEventListener listener) {
        if (listener == null || activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("launch_count", ApplicationInit.launchCount);
        bundle.putString("install_id", ApplicationInit.getInstallId());
        UserInfo user = UserSession.current;
        if (user != null) {
            bundle.putLong("user_id", user.getUserId());
        }
        listener.onEvent(EVENT_SESSION_START, bundle);
    }
}
