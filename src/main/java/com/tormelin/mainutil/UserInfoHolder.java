package com.tormelin.mainutil;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tormelin.UrlBuilder;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.response.GetUserInfoResponse;

import java.util.concurrent.CopyOnWriteArrayList;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * The signed-in account's info as the back end last gave it (protocol 1001), and the screens
 * (ChangduCallback) that hear each new one.
 */
public class UserInfoHolder {
    private static volatile GetUserInfoResponse userInfo;
    /**
     * SystemClock.elapsedRealtime of the last accepted answer; 0 before the first.
     */
    private static volatile long lastRefreshTime;
    private static final CopyOnWriteArrayList<ChangduCallback> listeners = new CopyOnWriteArrayList<>();
    /** Other screens (the shelf) that hear each new info. */
    private static final CopyOnWriteArrayList<UserInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetUserInfoResponse getUserInfo() {
        return userInfo;
    }

    public static GetUserInfoResponse getCachedUserInfo() {
        return userInfo;
    }

    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public static void register(ChangduCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(ChangduCallback listener) {
        listeners.remove(listener);
    }

    public static void addListener(UserInfoListener listener) {
        if (listener != null && !infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }

    public static void removeListener(UserInfoListener listener) {
        infoListeners.remove(listener);
    }

    /**
     * Forgets the info, e.g. when the back end says the session belongs to another device.
     */
    public static void clear() {
        userInfo = null;
        lastRefreshTime = 0;
    }

    private static HttpHelper.Builder<GetUserInfoResponse> builder() {
        HttpHelper.Builder<GetUserInfoResponse> builder = new HttpHelper().newBuilder();
        builder.needEncrypt = true;
        builder.usePost = true;
        builder.analysisClass = GetUserInfoResponse.class;
        builder.url = UrlBuilder.buildUrl(1001);
        return builder;
    }

    private static void accept(final GetUserInfoResponse response) {
        if (response == null || response.resultState != NetReader.RESULT_OK) {
            return;
        }
        userInfo = response;
        lastRefreshTime = SystemClock.elapsedRealtime();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ChangduCallback listener : listeners) {
                    listener.onUserInfoChanged(response);
                }
                for (UserInfoListener listener : infoListeners) {
                    listener.onUserInfo(response);
                }
            }
        });
    }

    /**
     * Asks the back end on this thread (not the main one) and returns its answer, null when there
     * is none; an accepted answer replaces the info as refresh does.
     */
    public static GetUserInfoResponse loadUserInfo() {
        GetUserInfoResponse response = builder().execute();
        accept(response);
        return response;
    }

    /**
     * Asks the back end again in the background; a successful answer replaces the info.
     */
    public static void refresh() {
        HttpHelper.Builder<GetUserInfoResponse> builder = builder();
        builder.callback = new ResponseCallback<GetUserInfoResponse>(ResponseCallback.ON_WORKER_THREAD) {
            @Override
            public void onPulled(GetUserInfoResponse response) {
                accept(response);
            }

            @Override
            public void onError(int errorCode, Throwable ex) {
            }
        };
        builder.execute();
    }

    /**
     * Asks the back end for the user's info in the background; the listener hears it on the main
     * thread. An accepted answer replaces the info, as refresh does. flags are the caller's and
     * change nothing here.
     */
    public static void requestUserInfo(int flags, final OnUserStateListener listener) {
        listener.onStart();
        HttpHelper.Builder<GetUserInfoResponse> builder = builder();
        builder.callback = new ResponseCallback<GetUserInfoResponse>(ResponseCallback.ON_MAIN_THREAD) {
            @Override
            public void onPulled(GetUserInfoResponse response) {
                if (response != null && response.resultState == NetReader.RESULT_OK) {
                    accept(response);
                    listener.onSuccess(response);
                } else {
                    listener.onError();
                }
                listener.onFinish();
            }

            @Override
            public void onError(int errorCode, Throwable ex) {
                listener.onError();
                listener.onFinish();
            }
        };
        builder.execute();
    }

    /** Tells the screens that hear the user's info that the user changed (the info as it is now). */
    public static void notifyUserChanged() {
        final GetUserInfoResponse response = userInfo;
        if (response == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ChangduCallback listener : listeners) {
                    listener.onUserInfoChanged(response);
                }
                for (UserInfoListener listener : infoListeners) {
                    listener.onUserInfo(response);
                }
            }
        });
    }
}
