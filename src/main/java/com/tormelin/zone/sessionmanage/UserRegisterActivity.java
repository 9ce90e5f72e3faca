/*
 * Registration screen: the user name arrives in the "GetResult" intent extra, and the user types
 * the password twice. A tap on register checks the input locally, then hands the name and password
 * to RegisterTask on the thread pool. RegisterTask reports back in one of two ways, chosen by the
 * needResult flag it takes from keepLoggedIn. It either calls switchAccount, which logs the new
 * account in through SwitchAccountTask, or it sets RESULT_OK and finishes this activity. The back
 * button closes the screen through the weakly bound RegisterHandler: it posts FINISH_MESSAGE,
 * which reaches doHandle.
 */
package com.tormelin.zone.sessionmanage;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import util.DimenUtils;

import text.StringUtils;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.sessionmanage.action.RegisterTask;
import com.tormelin.zone.sessionmanage.action.SwitchAccountTask;

import java.lang.ref.WeakReference;

import account.UserInfo;

/**
 * 用户注册页面
 * 包含用户名、密码、确认密码输入框
 */
public class UserRegisterActivity extends BaseActivity {
	public EditText passwordInput; // 密码输入框
	public EditText confirmPasswordInput; // 确认密码输入框
	public TextView registerButton; // 注册按钮
	public TextView userInput;
	public TextView protocolView;
	public TextView privacyView;
	public NavigationBar navBar;
	/**
	 * Nothing in this class changes this. Unless it is set from outside, a successful registration
	 * takes the branch that returns the credentials to the caller rather than the one that
	 * switches account.
	 */
	public boolean keepLoggedIn = false;
	/**
	 * The only what code that doHandle acts on. The back button posts it with a 150 ms delay.
	 */
	public static final int FINISH_MESSAGE = 1000;

	
	/**
	 * 输入框按键回调处理
	 */
	public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent keyEvent) {

			// Only the keyboard's Next action is consumed. Any other action returns false, so the
			// default editor handling still runs.
			if (actionId == EditorInfo.IME_ACTION_NEXT) {

				// Next on the password field moves focus to the confirm field. Next from any other
				// field is still consumed but moves nothing.
				if (textView.getId() == R.id.input_pwd
						&& getConfirmPasswordInput(UserRegisterActivity.this) != null)
					getConfirmPasswordInput(UserRegisterActivity.this).requestFocus();

				return true;
			} else
				return false;
		}
	};

	/**
	 * 导航条按钮监听
	 */
	public View.OnClickListener navBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden first. The activity is then closed 150 ms later through the
			// handler rather than finished directly here.
			DimenUtils.hideKeyboard(UserRegisterActivity.this);
			if (getHandler(UserRegisterActivity.this) != null) {
				getHandler(UserRegisterActivity.this).sendEmptyMessageDelayed(FINISH_MESSAGE, 150);
			}
		}
	};

	/**
	 * 页面初始化
	 * 加载页面布局
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.session_user_register);

		initView();
	}

	/**
	 * 初始化显示界面
	 */
	private void initView() {
		// 导航条
		navBar = (NavigationBar) this.findViewById(R.id.navigationBar);
		navBar.setTitle(getString(R.string.register));
		navBar.setUpLeftListener(navBackListener);
		// 用户名输入框
		userInput = (TextView) findViewById(R.id.input_user);
		// Prefills the user name from the "GetResult" extra. RegisterTask uses the same key to
		// hand the name back on success.
		userInput.setText(getIntent().getStringExtra("GetResult"));

		// 密码输入框
		passwordInput = (EditText) findViewById(R.id.input_pwd);
		passwordInput.setOnEditorActionListener(editorActionListener);

		confirmPasswordInput = (EditText) findViewById(R.id.confirm_pwd);

		// 注册按钮
		registerButton = (TextView) findViewById(R.id.register);
		ShapeUtils.applyButtonStyle(registerButton);
		registerButton.setOnClickListener(registerClickListener);
		
		//用户协议监听
		protocolView = (TextView) findViewById(R.id.user_protocol);
		protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		final String termsUrl = AppConfig.getTermsUrl();
		protocolView.setVisibility(View.GONE);
		protocolView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the terms page is skipped when AppConfig gives no URL.
				if (!TextUtils.isEmpty(termsUrl)) {
					CDWebViewActivity.openUrl(v.getContext(), termsUrl);
				}
			}
		});

		privacyView = (TextView)findViewById(R.id.user_privacy);
		privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		final  String privacyUrl=AppConfig.getPrivacyPolicyUrl();
		// The privacy link shows only when a URL is configured, so its click handler needs no
		// empty check of its own.
		privacyView.setVisibility(StringUtils.isEmpty(privacyUrl)?View.GONE:View.VISIBLE);
		privacyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				CDWebViewActivity.openUrl(v.getContext(), privacyUrl);
			}
		});
	}

	/**
	 * 注册按钮响应
	 */
	public View.OnClickListener registerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String strUserName;
			String strPwd;
			String strConfirmPwd;

			// Guards against a click arriving before initView has bound the fields.
			if (userInput == null || passwordInput == null
					|| confirmPasswordInput == null)
				return;

			strUserName = userInput.getText().toString();
			strPwd = passwordInput.getText().toString();
			strConfirmPwd = confirmPasswordInput.getText().toString();

			// The checks run in order and stop at the first failure, each putting focus back on
			// the password field. A length of 6 to 12 characters inclusive passes: "abc12" (5)
			// fails the lower bound and "abcdefghijklm" (13) fails the upper one. The user name is
			// not checked here.
			if (strPwd.length() < 6) {
				ToastUtil.showWarningRes(R.string.session_message_password_length_below_error);
				passwordInput.requestFocus();
				return;
			}

			if (strPwd.length() > 12) {
				ToastUtil.showWarningRes(R.string.session_message_password_length_above_error);
				passwordInput.requestFocus();
				return;
			}

			// The confirmation is compared only once the length passes. For example, "secret1"
			// against "secret2" shows the repeat error.
			if (!strPwd.equals(strConfirmPwd)) {
				ToastUtil.showWarningRes(R.string.session_message_passwordRepeatError);
				passwordInput.requestFocus();
				return;
			}

			// The arguments give showWaiting true, needResult from keepLoggedIn and byAccount
			// true. RegisterTask therefore takes its name-and-password path and holds this
			// activity only weakly.
			RegisterTask registerTask = new RegisterTask(
					UserRegisterActivity.this, true,
					strUserName, strPwd, keepLoggedIn,true);

			registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	};

	/**
	 * 延迟关闭页面的消息处理
	 */
	public static class RegisterHandler extends Handler {
		/**
		 * Held weakly so a pending delayed message does not keep a finished activity reachable. If
		 * the activity has been collected, the message is dropped.
		 */
		public final WeakReference<UserRegisterActivity> activityRef;

		public RegisterHandler(UserRegisterActivity activity) {
			activityRef = new WeakReference<UserRegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() == null)
				return;
			dispatchHandle(activityRef.get(), msg.what);
		}
	}

	/**
	 * Sets RESULT_CANCELED and finishes for FINISH_MESSAGE. Any other code is ignored.
	 */
	private void doHandle(int what) {
		switch (what) {
		case FINISH_MESSAGE:
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		}
	}

	/**
	 * These static accessors let the listeners and RegisterHandler reach instance state through an
	 * explicit activity argument.
	 */
	public static EditText getConfirmPasswordInput(UserRegisterActivity activity) {
		return activity.confirmPasswordInput;
	}

	public static EditText getPasswordInput(UserRegisterActivity activity) {
		return activity.passwordInput;
	}

	public static TextView getUserInput(UserRegisterActivity activity) {
		return activity.userInput;
	}

	public static RegisterHandler getHandler(UserRegisterActivity activity) {
		return activity.handler;
	}

	public static boolean isKeepLoggedIn(UserRegisterActivity activity) {
		return activity.keepLoggedIn;
	}

	public static void dispatchHandle(UserRegisterActivity activity, int what) {
		activity.doHandle(what);
	}

	/**
	 * This field initializer runs when the activity is constructed, so the handler exists before
	 * any listener can post to it.
	 */
	public RegisterHandler handler = new RegisterHandler(this);

	/**
	 * 使用注册成功的账户登录
	 */
	public void switchAccount(UserInfo userInfo) {

		// RegisterTask calls this after a successful registration when needResult is set. It logs
		// in as the new account with a waiting indicator and no result intent, and finishes this
		// screen on success.
		SwitchAccountTask switchAccountTask = new SwitchAccountTask(this, true,
				userInfo,null,true);
		switchAccountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
