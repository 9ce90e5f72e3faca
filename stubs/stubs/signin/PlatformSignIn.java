package stubs.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in services of the platforms that the app's share layer
 * (com.tormelin.share.ChangduShareApi) authorizes with: Facebook (901), Line (902), Twitter (903)
 * and Google (905). None of their SDKs can be had. Each service is there, but no user is signed in
 * to it unless a test's own call ({@link StandIn#signIn}) signs one in; an authorization without
 * one is cancelled, as a user who closes the service's page. A granted one gives the user's id and
 * name and a new access token.
 */
public final class PlatformSignIn {
    public interface Callback {
        void onGranted(Map<String, String> user);

        void onCancelled();
    }

    public static final class StandIn {
        static final Map<Integer, String[]> users = new HashMap<>();

        /** Signs the user (uid, name) in to the platform's service. */
        public static synchronized void signIn(int platform, String uid, String name) {
            users.put(platform, new String[]{uid, name});
        }

        public static synchronized void clear() {
            users.clear();
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private PlatformSignIn() {
    }

    /** True for the platforms whose service the app is set up with. */
    public static boolean isAvailable(int platform) {
        return platform == 901 || platform == 902 || platform == 903 || platform == 905;
    }

    /** Asks the platform's service to authorize the app; the answer comes on the main thread. */
    public static void authorize(Activity activity, final int platform, final Callback callback) {
        final String[] user;
        synchronized (StandIn.class) {
            user = isAvailable(platform) ? StandIn.users.get(platform) : null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onCancelled();
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("uid", user[0]);
                map.put("name", user[1]);
                map.put("accessToken", Long.toHexString(random.nextLong()));
                callback.onGranted(map);
            }
        });
    }
}
