package com.tormelin.zone.sessionmanage.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.response.GetUserInfoResponse;

import account.AccountService;
import account.UserSession;
import autologin.AutoLoginCallback;

/**
 * Signs the device in without asking the user: with no current account it restores the last
 * session on the device, else logs in as this device's guest; then it loads the account's info.
 */
public final class AutoLoginHandle {
    public static final AutoLoginHandle INSTANCE = new AutoLoginHandle();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AutoLoginHandle() {
    }

    /**
     * In the background; callback hears onSuccess with the user info the back end accepted, else
     * onFailure. showMessage shows the outcome of a guest login to the user.
     */
    public void autoLogin(Activity activity, final boolean showMessage, final AutoLoginCallback callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GetUserInfoResponse info = null;
                try {
                    if (UserSession.current == null && !SessionChecker.getInstance().restoreSession()) {
                        SwitchAccountTask.applyResult(new AccountService().loginAsGuest(), showMessage);
                    }
                    if (UserSession.current != null) {
                        info = UserInfoHolder.loadUserInfo();
                    }
                } catch (RuntimeException e) {
                    info = null;
                }
                deliver(callback, info != null && info.resultState == NetReader.RESULT_OK ? info : null);
            }
        });
    }

    private static void deliver(final AutoLoginCallback callback, final GetUserInfoResponse info) {
        if (callback == null) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailure();
                }
            }
        };
        if (callback.deliverOn == AutoLoginCallback.ON_WORKER_THREAD) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }
}
