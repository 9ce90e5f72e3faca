package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.ActivityType;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.zone.sessionmanage.action.SwitchAccountTask;

import account.UserInfo;
import account.UserSession;
import util.DimenUtils;

/**
 * The login page: an account name and its password, signed in through SwitchAccountTask. A
 * signed-in account answers the opener with RESULT_OK and the account ("account", "userId");
 * back answers RESULT_CANCELED. Registering opens UserRegisterActivity, whose new account's name
 * and password ("GetResult", "GetPassword") are then signed in. The account tasks look for this
 * page in the activity stack by its type to finish it once an account is signed in elsewhere.
 */
public class UserLoginActivity extends BaseActivity {
    public static final int REQUEST_REGISTER = 1001;

    public EditText userInput;
    public EditText passwordInput;
    public TextView loginButton;
    public TextView registerView;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.user_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_user_login);

        NavigationBar navBar = findViewById(R.id.navigationBar);
        navBar.setTitle(getString(R.string.s8_login));
        navBar.setUpLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DimenUtils.hideKeyboard(UserLoginActivity.this);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The home screen says why the last account was signed out.
        String tip = getIntent().getStringExtra("show_logout_tip");
        if (!TextUtils.isEmpty(tip)) {
            TextView tipView = findViewById(R.id.logout_tip);
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
        userInput = findViewById(R.id.login_user);
        passwordInput = findViewById(R.id.login_pwd);
        loginButton = findViewById(R.id.login);
        ShapeUtils.applyButtonStyle(loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(userInput.getText().toString().trim(), passwordInput.getText().toString());
            }
        });
        registerView = findViewById(R.id.to_register);
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserLoginActivity.this, UserRegisterActivity.class)
                        .putExtra("GetResult", userInput.getText().toString().trim()), REQUEST_REGISTER);
            }
        });
    }

    /**
     * Checks the fields as the register page does, then signs in; the task shows the back end's
     * message when it refuses.
     */
    public void login(String name, String password) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showWarningRes(R.string.s8_login_account_empty);
            userInput.requestFocus();
            return;
        }
        if (password.length() < 6) {
            ToastUtil.showWarningRes(R.string.session_message_password_length_below_error);
            passwordInput.requestFocus();
            return;
        }
        DimenUtils.hideKeyboard(this);
        UserInfo account = new UserInfo();
        account.account = name;
        account.password = password;
        final Intent result = new Intent();
        SwitchAccountTask task = new SwitchAccountTask(this, true, account, result, false);
        task.callback = new SwitchAccountTask.SwitchResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UserInfo current = UserSession.current;
                result.putExtra("account", current != null ? current.account : userInfo.account);
                result.putExtra("userId", current != null ? current.userId : userInfo.userId);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFailure() {
                passwordInput.requestFocus();
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
            userInput.setText(data.getStringExtra("GetResult"));
            passwordInput.setText(data.getStringExtra("GetPassword"));
            login(userInput.getText().toString(), passwordInput.getText().toString());
        }
    }
}
