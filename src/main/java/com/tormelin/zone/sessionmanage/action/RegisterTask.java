/*
 * Logs in on a background thread, either with a user name and password or with a third-party code
 * and token, then reports to the screen that started it. The byAccount flag picks the path
 * throughout. When true it uses the weakly held UserRegisterActivity from the first constructor;
 * when false it uses the UserInfoListener host from the second. The flag must therefore match the
 * constructor used. On success with needResult, doInBackground also fetches the account info,
 * which onPostExecute passes to switchAccount or onAccountLoaded. Without needResult, the task
 * returns the credentials to whoever opened the register screen.
 */
package com.tormelin.zone.sessionmanage.action;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.UserRegisterActivity;

import java.lang.ref.WeakReference;

import account.AccountService;
import account.UserInfo;
import account.UserInfoListener;

/**
 * 注册用户
 */
public class RegisterTask extends AsyncTask<String, String, AccountTaskResult> {
    /**
     * Held weakly so the task does not keep the activity alive. Every use checks get() for null
     * first.
     */
    public WeakReference<UserRegisterActivity> activityRef;
    public String userName;
    public String password;
    public boolean showWaiting;
    public boolean needResult;
    public boolean byAccount;

    /**
     * Filled on the worker thread only when the login succeeds and needResult is set. It is read
     * in onPostExecute, which AsyncTask runs after doInBackground has returned.
     */
    public UserInfo loggedAccount;

    public int typeCode;
    public String authCode;
    public String authToken;
    public UserInfoListener host;

    public RegisterTask(UserRegisterActivity activity, boolean showWaiting,
                        String userName, String password, boolean needResult, boolean byAccount) {
        this.activityRef = new WeakReference<UserRegisterActivity>(activity);
        this.showWaiting = showWaiting;
        this.userName = userName;
        this.password = password;
        this.needResult = needResult;
        this.byAccount = byAccount;
    }

    /**
     * Third-party constructor. activityRef stays null here, so the branches that use the register
     * activity do nothing for this path.
     */
    public RegisterTask(UserInfoListener host, boolean showWaiting,
                        int typeCode, String authCode, String authToken,
                        boolean needResult, boolean byAccount) {
        this.host = host;
        this.showWaiting = showWaiting;
        this.typeCode = typeCode;
        this.authCode = authCode;
        this.authToken = authToken;
        this.needResult = needResult;
        this.byAccount = byAccount;
    }

    @Override
    public AccountTaskResult doInBackground(String... params) {
        int code;
        AccountService accountService = new AccountService();
        AccountTaskResult accountTaskResult = new AccountTaskResult(0);
        // status: 1 success, 2 failure, 3 not attempted
        accountTaskResult.status = 3;

        // Each branch sets status 1 when the service returns code 0, and 2 on any other code or on
        // an exception. A non-zero code also takes the message from accountService.getAccount().
        if (byAccount) {
            try {
                code = accountService
                        .loginWithPwdHash(userName, password);
                if (code == 0) {
                    accountTaskResult.status = 1;
                } else {
                    accountTaskResult.status = 2;
                    accountTaskResult.message = accountService.getAccount();
                }
            } catch (Exception e) {
                e.getMessage();
                accountTaskResult.status = 2;
            }
        } else {
            try {
                code = accountService.thirdPartyLogin(typeCode,
                        authCode, authToken);
                if (code == 0) {
                    accountTaskResult.status = 1;

                } else {
                    accountTaskResult.status = 2;
                    accountTaskResult.message = accountService.getAccount();
                }
            } catch (Exception e) {
                e.getMessage();
                accountTaskResult.status = 2;
            }
        }
        if (accountTaskResult.status == 1 && needResult) {
            // 存储用户信息
            if (byAccount) {
                // The account path fetches the account info with the same credentials. The
                // third-party path passes empty strings instead.
                loggedAccount = accountService.fetchAccountInfo(userName, password);
            } else {
                loggedAccount = accountService.fetchAccountInfo("", "");
            }
        }
        return accountTaskResult;
    }

    @Override
    public void onPostExecute(AccountTaskResult result) {
        super.onPostExecute(result);
        // Always cleared here. The waiting indicator is hidden on whichever host the path uses,
        // and a third-party host gets any UI only if it is a BaseActivity.
        showWaiting = false;
        if (byAccount){
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().hideWaiting();
            }
        }else {
            if (host != null && host instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) host;
                baseActivity.hideWaiting();
            }
        }
        if (result.status == 3) {
            if (byAccount){
                ToastUtil.showInfoRes(R.string.session_message_registerSFail);
            }else {
                if (host != null && host instanceof BaseActivity) {
                    ToastUtil.showInfoRes(R.string.session_message_registerSFail);
                }
            }
        } else if (result.status == 1) {
            // With needResult, the fetched account is handed on: to switchAccount on the register
            // screen, or to the listener's onAccountLoaded.
            if (needResult) {
                if (byAccount){
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().switchAccount(loggedAccount);
                    }
                }else {
                    if (host != null) {
                        host.onAccountLoaded(loggedAccount);
                    }
                }
            } else {
                // Without needResult, the register screen returns RESULT_OK with the name under
                // "GetResult" and the password under "GetPassword", then finishes. Nothing happens
                // if the activity has been collected or destroyed.
                if (activityRef != null && activityRef.get() != null
                        && activityRef.get().isDestroyed() == false) {
                    Intent intent = new Intent();
                    intent.putExtra("GetResult", userName);
                    intent.putExtra("GetPassword", password);
                    activityRef.get().setResult(Activity.RESULT_OK,
                            intent);
                    activityRef.get().finish();
                }
            }
        } else {
            // On failure, the service message is shown as a warning when present; otherwise the
            // generic registerSFail text is shown.
            if (result.message != null) {
                if (byAccount){
                    ToastUtil.showWarning(result.message);
                }else {
                    if (host != null && host instanceof BaseActivity) {
                        ToastUtil.showWarning(result.message);
                    }
                }
            } else {
                if (byAccount){
                    ToastUtil.showInfoRes(R.string.session_message_registerSFail);
                }else {
                    if (host != null && host instanceof BaseActivity) {
                        ToastUtil.showInfoRes(R.string.session_message_registerSFail);
                    }
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Mirrors onPostExecute: the indicator goes to the activity on the account path, and to
        // the host only when it is a BaseActivity.
        if (showWaiting) {
            if (byAccount){
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().showWaiting(0);
                }
            }else {
                if (host != null && host instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) host;
                    baseActivity.showWaiting(0);
                }
            }
        }
    }
}
