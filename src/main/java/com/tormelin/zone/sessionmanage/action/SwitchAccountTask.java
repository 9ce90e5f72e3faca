/*
 * Logs in as a stored account, either as an AsyncTask with UI feedback or through static helpers
 * that other code can call synchronously. performSwitch picks a password or guest login through
 * requestSwitch. It applies the result through applyAccountResult to the repository, the session,
 * the user-info holder and StartupHelper, then turns the code into an AccountTaskResult. The task
 * wraps this: onPreExecute shows the waiting indicator and doInBackground calls performSwitch.
 * onPostExecute hides the indicator and calls handleResult, which shows a toast, notifies the
 * callback and may finish the host and any login activity.
 */
package com.tormelin.zone.sessionmanage.action;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import startup.StartupHelper;

import com.tormelin.ActivityHost;
import com.tormelin.ActivityType;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.mainutil.UserInfoHolder;

import org.jetbrains.annotations.NotNull;

import errorreport.ErrorLogger;

import logging.AppLogger;

import org.jetbrains.annotations.Nullable;

import resources.ResourceUtils;

import account.AccountMapper;
import account.AccountRepository;
import account.AccountService;
import account.UserInfo;
import account.UserSession;

/**
 * 切换用户账户
 */
public class SwitchAccountTask extends AsyncTask<String, String, AccountTaskResult> {
    /**
     * Optional hooks for the task's outcome. onSuccess receives the task's own account field.
     */
    public static interface SwitchResultListener {
        public abstract void onSuccess(UserInfo userInfo);
        public abstract void onFailure();
    }

    public UserInfo account;
    /**
     * No constructor sets this field. Assign it before execute to receive the outcome.
     */
    public SwitchResultListener callback;
    public ActivityHost host;
    public Intent resultIntent;
    public boolean showWaiting;
    /**
     * Stays true with the first constructor, which sets clearSession instead. The second
     * constructor sets this flag and leaves clearSession false.
     */
    public boolean finishOnSuccess = true;
    public boolean clearSession = false;

    public SwitchAccountTask(ActivityHost host, boolean showWaiting, UserInfo account,
                             boolean clearSession, Intent intent) {
        this.host = host;
        this.showWaiting = showWaiting;
        this.account = account;

        this.clearSession = clearSession;
        this.resultIntent = intent;
    }

    public SwitchAccountTask(ActivityHost host, boolean showWaiting,
                             @NotNull UserInfo account, @Nullable Intent intent, boolean finishOnSuccess) {
        this.host = host;
        this.showWaiting = showWaiting;
        this.account = account;

        this.resultIntent = intent;
        this.finishOnSuccess = finishOnSuccess;
    }

    @NonNull
    public static AccountTaskResult performSwitch(UserInfo account) {
        AccountService accountService = new AccountService();
        AccountTaskResult accountTaskResult = new AccountTaskResult(0);
        try {
            // The result is applied quietly before the status is decided. The repository and
            // session are therefore already updated by the time the task reports.
            AccountResult loginResult = requestSwitch(account, accountService);
            applyResultQuiet(account, loginResult);

            // status: 1 success, 2 failure
            if (loginResult != null && loginResult.code == 0) {
                accountTaskResult.status = 1;
            } else {
                accountTaskResult.status = 2;
                // The failure message prefers the login result's own text, else
                // accountService.getAccount(). An exception gives status 2 with no message.
                if (loginResult != null && !TextUtils.isEmpty(loginResult.message))
                    accountTaskResult.message = loginResult.message;
                else
                    accountTaskResult.message = accountService.getAccount();
            }
        } catch (Exception e) {
            e.getMessage();
            accountTaskResult.status = 2;
        }
        return accountTaskResult;
    }

    /**
     * An empty account name selects a guest login; otherwise the stored password and auth type are
     * used. The account argument must not be null, since its fields are read directly.
     */
    public static AccountResult requestSwitch(UserInfo account, AccountService accountService) throws Exception {
        AccountResult loginResult;
        if (!TextUtils.isEmpty(account.account))
            loginResult = accountService.loginByPassword(account.account, account.getPassword(), account.getAuthType());
        else
            loginResult = accountService.loginAsGuest();
        return loginResult;
    }

    /**
     * Applies the result onto a fresh UserInfo rather than onto a stored account.
     */
    public static void applyResult(AccountResult result, Boolean showMessage) {
        applyAccountResult(new UserInfo(), result, showMessage);
    }

    public static void applyResultQuiet(UserInfo account, AccountResult loginResult) {
        applyAccountResult(account, loginResult, false);
    }

    /**
     * showMessage is unboxed in the if tests, so passing null throws. A null result changes
     * nothing.
     */
    public static void applyAccountResult(UserInfo account, AccountResult result, Boolean showMessage) {
        if (result == null) {
            return;
        }

        if (result.code == 0) {
            // With data present, the merged account is assigned only to this local parameter. What
            // reaches the repository and session is that merged object, while the caller's
            // reference is not replaced.
            if (result.data != null) {
                account = AccountMapper.mergeAccount(account, result);
                AppLogger.logInfo(String.valueOf(account.getUid()));
            }
            AccountRepository.removeAccount(account);
            UserSession.setCurrent(account);
            UserInfoHolder.refresh();
            StartupHelper.registerUser(account.getUid());
            if (showMessage) {
                ToastUtil.showInfo(ResourceUtils.formatString(R.string.switch_account_success, account.nickName));
            }
        } else {
            // Code 2 also clears the current session. Any other failure code leaves the session as
            // it was.
            if (result.code == 2) {
                UserSession.setCurrent(null);
            }
            if (showMessage) {
                if (!TextUtils.isEmpty(result.message)) {
                    ToastUtil.showInfo(result.message);
                } else {
                    ToastUtil.showInfo(ResourceUtils.getString(R.string.switch_account_network));
                }
            }
        }
    }

    @Override
    public AccountTaskResult doInBackground(String... params) {
        // Stays null only if performSwitch throws, and handleResult ignores a null result.
        AccountTaskResult result = null;
        try {
            result = performSwitch(account);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            AppLogger.logError(e);
        }
        return result;
    }

    public final void handleResult(Activity host, AccountTaskResult result, SwitchResultListener callback, boolean loginFinishOnSuccess) {
        if (result == null) {
            return;
        }
        // On success, the toast, the holder refresh and the onSuccess callback all happen before
        // any finishing. The callback gets the account field, not the merged copy.
        if (result.status == 1) {
            ToastUtil.showInfoRes(R.string.session_message_loginSuccess);
            UserInfoHolder.refresh();
            if (callback != null) {
                callback.onSuccess(account);
            }
            if (loginFinishOnSuccess) {
                // The host reports RESULT_OK, with the intent given at construction.
                host.setResult(Activity.RESULT_OK, resultIntent);
                host.finish();

                // After the host finishes, a user_login activity still on the stack is closed too.
                BaseActivity activity = ActivityStack.getInstance().findActivity(new ActivityStack.ActivityFilter() {
                    @Override
                    public boolean matches(BaseActivity candidate) {
                        return candidate!= null && candidate.getActivityType() == ActivityType.user_login;
                    }
                });
                if (activity != null) {
                    activity.finish();
                }
            }
        } else {
            // On failure, the message or the generic login-failure text is shown, then onFailure
            // is called.
            if (!TextUtils.isEmpty(result.message)) {
                ToastUtil.showWarning(result.message);
            } else {
                ToastUtil.showInfoRes(R.string.session_message_loginFail);
            }

            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void onPostExecute(AccountTaskResult result) {
        super.onPostExecute(result);
        // The flag is cleared so the indicator is hidden only once. handleResult then receives the
        // host's Activity.
        if (showWaiting) {
            showWaiting = false;
            host.hideWaiting();
        }
        handleResult(host.getActivity(), result, callback, finishOnSuccess);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (showWaiting) {
            host.showWaiting(0);
        }
    }
}
