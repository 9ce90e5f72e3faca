/*
 * Runs a screen that binds a phone number to the account passed in the launch extras, or binds a
 * third-party platform instead. Typing in the phone field checks its prefix and length and toggles
 * the send button. The send button posts protocol 50013 and starts a one-second Timer whose ticks
 * reach the UI through CountdownHandler. The OK button posts protocol 50014 with the SMS code.
 * processBindResponse routes every reply by protocol id and updates codeAlreadySent and countdown,
 * which the text watcher and click handler read alongside sendCount. A completed platform
 * authorization starts a RegisterTask and closes the screen with RESULT_OK.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.mainutil.mutil.ActivityUtil;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.share.AuthHelper;
import com.tormelin.share.PlatformAuthListener;
import com.tormelin.share.PlatformMapper;
import com.tormelin.share.PlatformSelectListener;
import com.tormelin.share.ShareApi;
import com.tormelin.share.ShareApiFactory;
import com.tormelin.zone.sessionmanage.action.RegisterTask;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import account.AccountDao;
import account.UserInfo;
import account.UserInfoListener;
import account.UserSession;
import utils.DimenUtils;
import dialog.CommonDialog;
import ui.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RealNameCheckActivity extends BaseActivity implements TextWatcher, View.OnClickListener, UserInfoListener {
	/**
	 * Result state a reply must carry to count as success; any other value takes the failure
	 * branch of processBindResponse.
	 */
	private static int SUCCESS_CODE = 10000;
	public NavigationBar navigationBar;
	public View thirdTip;
	public View tipGroup;
	public View closeView;
	public LinearLayout phoneView;

	public EditText phoneInput;
	public EditText codeInput;
	public TextView sendCodeView;
	public Button okButton;

	public TextView showTipView;
	public ImageView tipImage;
	public TextView tipText;
	public TextView tipState;
	public ImageView clearButton;
	public ViewGroup thirdBindPanel;
	public int platformType;
	public ShareApi shareApi;
	public AuthHelper.AuthResult authResult;

	public String phone;
	/**
	 * Incremented once per countdown started; above zero, the idle send button shows the resend
	 * label instead of the first-send label.
	 */
	public int sendCount;// 发送验证码也的次数
	private static final int MAX_COUNTDOWN = 30;
	/**
	 * Zero means no countdown is running; the send click requires exactly zero before it requests
	 * a new code.
	 */
	public int countdown = 0;// 重新获取验证码的时间

	public Timer countdownTimer;
	private static final int TIMER_ACTIVATE = 1001;
	/**
	 * Built in a field initializer, so it is bound to the main thread, where the framework creates
	 * the activity; Timer ticks posted here update views on that thread.
	 */
	public Handler handler = new CountdownHandler(this);
	/**
	 * Set only by a successful 50013 reply; while true, afterTextChanged leaves the send button
	 * alone and a finished countdown leaves the tip unchanged.
	 */
	public boolean codeAlreadySent = false;// 是否已经发过验证码
	public boolean phoneValid = true;// 手机号是否合法
	public String account;
	public View tvTip;

	/**
	 * Holds the activity only weakly so that queued tick messages don't keep a closed screen in
	 * memory; a cleared reference turns a tick into a no-op.
	 */
	public static class CountdownHandler extends Handler{
		public WeakReference<RealNameCheckActivity> activityRef;

		public CountdownHandler(RealNameCheckActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RealNameCheckActivity activity = activityRef.get();
			if (activity == null){
				return;
			}
			if (msg.what == TIMER_ACTIVATE) {
				// Starting from 30, the first tick (fired at once) shows 29 and the thirty-first
				// takes it to -1; that tick stops the timer, resets countdown to 0 and relabels
				// the button, so -1 never stays on screen.
				activity.countdown--;
				activity.sendCodeView.setText(
						activity.countdown + activity.getResources().getString(R.string.edit_phone_text9));
				if (activity.countdown < 0) {
					activity.stopCountdown();
					activity.setSendButtonState(false);
					// With no confirmed send, the tip falls back to the image and bind hint.
					if (!activity.codeAlreadySent) {
						activity.updateTipState(false, true);
					}
				}
			}
		}
	}
	/**
	 * Asks the platform SDK for the user's authorization; only onComplete goes on, to
	 * onPlatformAuthed, which finishes the activity.
	 */
	private void bindPlatform(int type) {
		shareApi.getPlatformInfo(this, type, new PlatformAuthListener() {

			@Override
			public void onCancel(int platform, int code) {
				ToastUtil.showToast(R.string.grant_cancel);
			}

			@Override
			public void onComplete(int type, int code, Map<String, String> data) {
				onPlatformAuthed(type, data);
				ToastUtil.showToast(R.string.auth_success_for_bind);
			}

			@Override
			public void onError(int platform, int code, Throwable error) {
				if (error != null && error.getMessage() != null) {
					// The error toast puts the platform's numeric id in front of the message.
					String text = platform + getString(R.string.grant_failed) + error.getMessage();
					ToastUtil.showErrorToast(text);
				} else if (error != null) {
					error.getMessage();
				}
			}
		});
	}
	/**
	 * Routes a reply by protocol: 50013 confirms a code was sent, 50014 completes the binding and
	 * closes the screen, and 50015 clears the stored email. A null reply is reported as a
	 * connection failure, and a failed 50013 also unwinds the countdown so the user can request
	 * again.
	 */
	private void processBindResponse(int protocol, BaseResponse response) {
		if (response != null) {
			if (response.resultState == SUCCESS_CODE) {
				if (protocol == 50013) {
					updateTipState(true, true);
					codeAlreadySent = true;
				} else if (protocol == 50014) {
					UserInfo user = UserSession.current;
					// The bound phone is written to the session user's email field and persisted
					// through AccountDao before the screen returns RESULT_OK.
					user.email = phone;
					AccountDao dao = new AccountDao(0);
					dao.save(user);
					// The server's message is shown when present; otherwise the local success
					// string is used.
					if (TextUtils.isEmpty(response.errMsg)) {
						ToastUtil.showToast(getResources().getString(R.string.usergrade_edit_seccess_email));
					} else {
						ToastUtil.showToast(response.errMsg);
					}
					setResult(RESULT_OK);
					finish();
				} else if (protocol == 50015) {
					UserInfo user = UserSession.current;
					user.email = "";
					AccountDao dao = new AccountDao(0);
					dao.save(user);
					phone = getResources().getString(R.string.usergrade_edit_none_email);
				}
			} else {
				if (protocol == 50013) {
					// Undoes what sendPhoneCode set up: stops the countdown, re-enables the send
					// button and hides the tip.
					stopCountdown();
					setSendButtonState(false);
					updateTipState(false, false);
					codeAlreadySent = false;
				}
				if (!TextUtils.isEmpty(response.errMsg)) {
					ToastUtil.showToast( response.errMsg);
				}
			}
		} else {
			ToastUtil.showToast( getResources().getString(R.string.common_message_netConnectFail));
		}
	}
	/**
	 * Cancels the Timer but keeps the reference; countdown 0 is what lets the send click go
	 * through again.
	 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdown = 0;
	}
	private boolean hasEmail() {
		try {
			if (!TextUtils.isEmpty(UserSession.current.email)
					&& !UserSession.current.email.equals(getResources().getString(
					R.string.usergrade_edit_none_email))) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Both buttons are disabled until a reply arrives, to block duplicate submissions. A pulled
	 * response re-enables the OK button, and the send button only if it was enabled before the
	 * request; otherwise the send button stays under the countdown's control.
	 */
	private void sendRequest(final int protocol) {
		// Captured before the buttons are disabled below, because afterwards it would always read
		// false.
		final boolean sendWasEnabled = sendCodeView.isEnabled();
		final ResponseCallback<BaseResponse> responseCallback = new ResponseCallback<BaseResponse>(0) {
			@Override
			public void onPulled(@Nullable BaseResponse baseResponse) {
				processBindResponse(protocol, baseResponse);
				okButton.setEnabled(true);
				if (sendWasEnabled) {
					sendCodeView.setEnabled(true);
				}
			}

			// On a transport error, both buttons are re-enabled whatever their earlier state was.
			@Override
			public void onError(int errorCode, @Nullable Throwable e) {
				ToastUtil.showErrorToast(R.string.network_request_error);
				sendCodeView.setEnabled(true);
				okButton.setEnabled(true);
			}
		};
		sendCodeView.setEnabled(false);
		okButton.setEnabled(false);//防重复点击
		phone = phoneInput.getText().toString();
		String endUrl = "";
		// Account is sent with every protocol; 50013 adds the phone, 50014 adds the SMS code, and
		// any other id sends the account alone.
		NetWriter webInit = new NetWriter();
		webInit.append("Account",account);
		if (protocol == 50013) {
			webInit.append("Phone", phone);
		} else if (protocol == 50014) {// 绑定邮箱
			webInit.append("SMSCode", codeInput.getText().toString());
		}
		endUrl = webInit.url(protocol);
		HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
		builder.responseType = BaseResponse.class;
		builder.showWaiting = true;
		// The protocol id doubles as the request id.
		builder.requestId = protocol;
		builder.url = endUrl;
		builder.callback = responseCallback;
		builder.execute();
	}
	/**
	 * Disables the send button, marks the tip as sending and posts 50013. A countdown starts
	 * unless the reply has already set codeAlreadySent by the time sendRequest returns; in that
	 * case the button is re-enabled at once with the resend label.
	 */
	private void sendPhoneCode() {
		DimenUtils.hideSoftInput(this);// 关闭键盘
		setSendButtonState(true);
		phone = phoneInput.getText().toString();
		codeAlreadySent = false;
		updateTipState(true, false);
		sendRequest(50013);
		if(!codeAlreadySent) {
			countdown = MAX_COUNTDOWN;
			countdownTimer = new Timer();
			sendCount++;
			// The task runs on the Timer's own thread, so it only posts a message and leaves the
			// view updates to CountdownHandler; zero delay, 1000 ms period.
			countdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = TIMER_ACTIVATE;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}, 0, 1000);
		} else {
			setSendButtonState(false);
			sendCodeView.setText(getResources().getString(R.string.edit_phone_resend));
		}
	}

	/**
	 * Shows the warning image and text and hides the send-state line.
	 */
	private void showTip(String tipStr) {
		tipImage.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		tipState.setVisibility(View.GONE);
		tipText.setText(tipStr);
	}

	/**
	 * The dialog is shown only while the activity is alive, and its single button just dismisses
	 * it.
	 */
	private void showHelpDialog() {
		final CommonDialog dialog = new CommonDialog(this, R.string.hite_humoral, R.string.edit_phone_text11, R.string.common_btn_confirm);
		if (!isFinishing() && !isDestroyed()) {
			dialog.show();
		}
		dialog.listener = new CommonDialog.DialogButtonListener() {
			@Override
			public void doButton1() {
				dialog.dismiss();
			}
		};
		dialog.setCanceledOnTouchOutside(true);
	}
	/**
	 * Only the first character is tested: "134" and "100" give true, while "234" or null give
	 * false.
	 */
	private boolean isPhoneNumber(String phone) {
		if (phone != null && phone.startsWith("1")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_name_check_activity);
		initView();
		initData();
	}
	/**
	 * Launch extras may be absent, which leaves account and phone null; account is still appended
	 * to every request.
	 */
	private void initData() {
		if (getIntent().getExtras() != null){
			account = getIntent().getExtras().getString("account");
			phone = getIntent().getExtras().getString("phone");
		}

		shareApi = ShareApiFactory.create(this);
		shareApi.configAuthView(thirdBindPanel, new PlatformSelectListener() {

			@Override
			public void onSelect(int type) {
				// Type 0 is ignored; any other selection is stored and starts authorization.
				if (type == 0) {
					return;
				}
				platformType = type;
				bindPlatform(type);
			}
		});
	}

	private void initView() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getResources().getString(R.string.edit_phone_text6));
		thirdTip = findViewById(R.id.third_tip);
		tipGroup = findViewById(R.id.tip_group);
		closeView = findViewById(R.id.close);
		closeView.setOnClickListener(this);

		phoneView = (LinearLayout) findViewById(R.id.edit_phone_view2);
		phoneInput = (EditText) findViewById(R.id.et_phone_num);
		phoneInput.addTextChangedListener(this);
		codeInput = (EditText) findViewById(R.id.et_phone_mes_num);
		sendCodeView = (TextView) findViewById(R.id.et_phone_send);
		sendCodeView.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.edit_phone_ok);
		okButton.setOnClickListener(this);

		showTipView = (TextView) findViewById(R.id.show_tip);
		showTipView.setOnClickListener(this);
		tipImage = (ImageView) findViewById(R.id.edit_phone_tip_img);
		tipText = (TextView) findViewById(R.id.edit_phone_tip_text);
		tipState = (TextView) findViewById(R.id.edit_phone_tip_state);
		clearButton = (ImageView) findViewById(R.id.edit_phone_clear);
		clearButton.setOnClickListener(this);
		thirdBindPanel = (ViewGroup) findViewById(R.id.third_bind_panel);
		// A resource flag hides the whole third-party section, the panel and its tip together.
		if (!getResources().getBoolean(R.bool.is_use_bind_third)) {
			thirdBindPanel.setVisibility(View.GONE);
			thirdTip.setVisibility(View.GONE);
		}

		tvTip = findViewById(R.id.tv_tip);
		tvTip.setSelected(true);
	}

	/**
	 * isSend true disables the button while a send is in progress. False enables it, with the
	 * resend label once any code has been requested and the first-send label otherwise.
	 */
	private void setSendButtonState(boolean isSend) {
		if (isSend == false) {
			sendCodeView.setEnabled(true);
			if (sendCount > 0) {
				sendCodeView.setText(getResources().getString(R.string.edit_phone_resend));
			} else {
				sendCodeView.setText(getResources().getString(R.string.edit_phone_text_sendmes));
			}
		} else {
			sendCodeView.setEnabled(false);
		}
	}

	/**
	 * Three tip states: sending (state line only, with text chosen by isSuccess), idle with bind
	 * hint (image and text), and hidden (all three gone).
	 */
	private void updateTipState(boolean isSending, boolean isSuccess) {
		if (isSending) {
			tipImage.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			tipState.setVisibility(View.VISIBLE);
			if (isSuccess) {
				tipState.setText(getResources().getString(R.string.edit_phone_send_state2));
			} else {
				tipState.setText(getResources().getString(R.string.edit_phone_send_state1));
			}
		} else {
			if (isSuccess) {
				tipImage.setVisibility(View.VISIBLE);
				tipText.setVisibility(View.VISIBLE);
				tipText.setText(getResources().getString(R.string.edit_phone_text_bind));
				tipState.setVisibility(View.GONE);
			} else {
				tipImage.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
				tipState.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The Timer thread would keep ticking after the screen closes, so it is cancelled here as
		// well as through finish().
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {

	}

	/**
	 * The first three characters are checked for a leading 1: "139" sets phoneValid true, while
	 * "239" shows the warning and sets it false. Fewer than three characters hide the tip and keep
	 * phoneValid as it was. The clear icon follows whether the field is empty, and until a code
	 * has been sent the send button is enabled only from 11 characters up.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		phoneInput.requestFocus();
		String content = phoneInput.getText().toString().trim();
		if (content.length() >= 3) {
			String moblie = content.substring(0, 3);
			if (!isPhoneNumber(moblie)) {
				showTip(getResources().getString(R.string.edit_phone_text10));
				phoneValid = false;
			} else {
				phoneValid = true;
			}
		} else {
			updateTipState(false, false);
		}
		if (content.length() == 0) {
			if (clearButton.getVisibility() == View.VISIBLE) {
				clearButton.setVisibility(View.INVISIBLE);
			}
		} else if (content.length() >= 1 && clearButton.getVisibility() == View.INVISIBLE) {
			clearButton.setVisibility(View.VISIBLE);
		}
		if (!codeAlreadySent) {
			if (content.length() < 11) {
				setSendButtonState(true);
			} else {
				setSendButtonState(false);
			}
		}
	}

	@Override
	public void finish() {
		// Stops the ticks before closing so that no more updates reach the views.
		stopCountdown();
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results from the platform authorization flow are forwarded to the share API.
		if (shareApi != null) {
			shareApi.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}

	public void hideKeyboard() {
		DimenUtils.hideSoftInput(this);
	}

	/**
	 * Builds the auth result from the SDK data, maps the platform to its type code and runs a
	 * RegisterTask with the open id and access token on the thread pool. The screen then finishes
	 * with RESULT_OK at once, without waiting for the task.
	 */
	public final void onPlatformAuthed(int type, Map<String, String> data) {
		platformType = type;
		authResult = AuthHelper.buildResult(type, data);
		int typeCode = PlatformMapper.toTypeCode(type);
		RegisterTask task = new RegisterTask(this, true, typeCode, authResult.openId, authResult.accessToken, true, false);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onUserInfoUpdated(UserInfo info) {
		// A null update is ignored; otherwise the session is saved before ActivityUtil.clearTop is
		// called.
		if (info != null) {
			UserSession.save(info);
			ActivityUtil.clearTop(this, null);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// The back arrow only hides the keyboard here.
		if (navigationBar != null && navigationBar.isLeftView(view)) {
			hideKeyboard();
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}

		// ignore repeated clicks within one second
		if (!DimenUtils.isClickAllowed(view.hashCode(), 1000)) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		switch (view.getId()) {
			case R.id.close: {
				if (tipGroup != null) {
					tipGroup.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.edit_phone_clear: {
				if (phoneInput != null && !TextUtils.isEmpty(phoneInput.getText().toString())) {
					phoneInput.setText("");
				}
				if (clearButton.getVisibility() == View.VISIBLE) {
					clearButton.setVisibility(View.INVISIBLE);
				}
				updateTipState(false, false);
				break;
			}
			case R.id.et_phone_send: {
				// An invalid prefix blocks sending with a toast; a valid number also needs no
				// running countdown and at least 11 characters.
				if(phoneValid) {
					if (countdown == 0 && !TextUtils.isEmpty(phoneInput.getText().toString())
							&& phoneInput.getText().toString().length() >= 11) {
						sendPhoneCode();
					}
				} else {
					ToastUtil.showErrorToast(R.string.edit_phone_text10);
				}
				break;
			}
			case R.id.edit_phone_ok: {
				// Both fields must be non-empty, and the code's length is not checked here.
				if (TextUtils.isEmpty(codeInput.getText().toString()) || TextUtils.isEmpty(phoneInput.getText().toString())) {
					ToastUtil.showErrorToast(R.string.edit_phone_yzm);
				} else {
					ViewUtil.hideKeyboard(this);
					sendRequest(50014);
				}
				break;
			}
			case R.id.show_tip: {
				showHelpDialog();
				break;
			}
			default:
				break;
		}
		// Reached by every case of the switch; the two early returns above make the same analytics
		// call.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
}
