/*
 * Registers an account by phone number and SMS code on a background thread, then applies the
 * outcome on the UI thread. doInBackground posts a request with needEncrypt set. On success it
 * merges the response into the given UserInfo, makes it the current session and registers its uid
 * with StartupHelper. onPostExecute then shows a toast and hides the waiting indicator that
 * onPreExecute showed. With finishOnSuccess it also closes the calling activity and any login
 * activity found on the ActivityStack. The caller must pass the phone number and then the code to
 * execute.
 */
package com.tormelin.zone.sessionmanage.action;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import startup.StartupHelper;

import com.tormelin.ActivityType;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.extend.HttpHelper;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.RegPhoneAccountResponse;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import account.AccountMapper;
import account.AccountRepository;
import account.AccountService;
import account.UserInfo;
import account.UserSession;

public class RegisterPhoneTask extends AsyncTask<String, String, AccountTaskResult> {
    public BaseActivity activity;
    public UserInfo account;
    public Intent resultIntent;
    public boolean showWaiting;
    public boolean finishOnSuccess;

    public RegisterPhoneTask(BaseActivity activity, boolean showWaiting,
                             UserInfo account, Intent intent, boolean finishOnSuccess) {
        this.activity = activity;
        this.account = account;
        this.resultIntent = intent;
        this.showWaiting = showWaiting;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public AccountTaskResult doInBackground(String... params) {
        AccountService accountService = new AccountService();
        AccountTaskResult accountTaskResult = new AccountTaskResult(0);
        // Gives this pooled worker thread a Looper only if it has none. Android throws if prepare
        // is called a second time on the same thread, which the check avoids.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            NetWriter netWriter = new NetWriter();
            netWriter.append("Phone", params[0]);
            netWriter.append("SMSCode", params[1]);
            String url = netWriter.url(50035);
            HttpHelper.Builder builder = new HttpHelper().newBuilder();
            builder.analysisClass = RegPhoneAccountResponse.class;
            builder.usePost = true;
            builder.url = url;
            builder.retryTimes = 7001;
            builder.needEncrypt = true;
            RegPhoneAccountResponse response = (RegPhoneAccountResponse) builder.execute();

            // A non-empty errMsg from the server takes precedence. Otherwise the message falls
            // back to accountService.getAccount(), so the message can be non-empty even when the
            // request succeeded.
            if (response != null && !TextUtils.isEmpty(response.errMsg)) {
                accountTaskResult.message = response.errMsg;
            } else {
                accountTaskResult.message = accountService.getAccount();
            }
            // status: 1 success, 2 failure
            if (response != null && response.resultState == NetReader.RESULT_OK) {
                // Reached only when resultState equals NetReader.RESULT_OK. A null response,
                // meaning nothing was parsed, falls to the failure branch.
                account = AccountMapper.buildAccount(account, response);
                AccountRepository.removeAccount(account);
                UserSession.setCurrent(account);
                accountTaskResult.status = 1;
                StartupHelper.registerUser(account.getUid());
            } else {
                accountTaskResult.status = 2;
                // A resultState of 10003 also clears the current session, on top of marking
                // failure.
                if (response != null && response.resultState == 10003) {
                    UserSession.setCurrent(null);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            // Any exception marks failure. The message keeps whatever was set before the throw,
            // possibly null, which onPostExecute treats as empty.
            accountTaskResult.status = 2;
        }
        return accountTaskResult;
    }

    @Override
    public void onPostExecute(AccountTaskResult result) {
        super.onPostExecute(result);
        // On success, a non-empty message is shown as a warning in place of the login-success
        // text.
        if (result.status == 1) {
            if (!TextUtils.isEmpty(result.message)) {
                ToastUtil.showWarning(result.message);
            } else {
                ToastUtil.showInfoRes(R.string.session_message_loginSuccess);
            }
            // showWaiting is cleared before hideWaiting, so the indicator from onPreExecute is
            // hidden exactly once.
            if (showWaiting) {
                showWaiting = false;
                activity.hideWaiting();
            }
            UserInfoHolder.refresh();

            if (finishOnSuccess) {
                // The calling activity finishes with result code 21842 and resultIntent. A
                // user_login activity still on the stack is then closed too, with RESULT_CANCELED
                // and the same intent, but only if it is a UserLoginActivity.
                activity.setResult(21842, resultIntent);
                activity.finish();
                BaseActivity loginActivity = ActivityStack.getInstance().findActivity(new ActivityStack.ActivityFilter() {
                    @Override
                    public boolean matches(BaseActivity candidate) {
                        return candidate != null && candidate.getActivityType() == ActivityType.user_login;
                    }
                });
                if (loginActivity != null) {
                    if (loginActivity instanceof UserLoginActivity) {
                        loginActivity.setResult(BaseActivity.RESULT_CANCELED, resultIntent);
                        loginActivity.finish();
                    }
                }

            }
        } else {
            if (showWaiting) {
                showWaiting = false;
                activity.hideWaiting();
            }
            if (!TextUtils.isEmpty(result.message)) {
                ToastUtil.showWarning(result.message);
            } else {
                ToastUtil.showInfoRes(R.string.session_message_loginFail);
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (showWaiting) {
            activity.showWaiting(0);
        }
    }
}
