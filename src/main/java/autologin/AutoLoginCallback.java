package autologin;

import com.tormelin.netprotocol.response.GetUserInfoResponse;

/**
 * Hears the outcome of an automatic login.
 */
public abstract class AutoLoginCallback {
    public static final int ON_MAIN_THREAD = 0;
    public static final int ON_WORKER_THREAD = 1;

    /**
     * Where the outcome is delivered: ON_MAIN_THREAD or ON_WORKER_THREAD.
     */
    public final int deliverOn;

    public AutoLoginCallback(int deliverOn) {
        this.deliverOn = deliverOn;
    }

    /**
     * The user's info as the back end gave it after the login.
     */
    public abstract void onSuccess(GetUserInfoResponse userInfo);

    public abstract void onFailure();
}
