/*
 * Lets the user change the account password and, from the same screen, ask for a reset email.
 * onCreate reads the account name and an auto-account flag from the intent, and initView shows the
 * old-password row and the forgot link only when that flag is false. The right bar button runs
 * onClickup, then IsequentPsword checks the new password, then resetUserPsAccount posts it
 * encrypted; handleChangePasswordResponse then stores the encrypted value in the session and
 * closes with RESULT_OK. The forgot link opens an email dialog whose confirm button leads through
 * callSendEmailCode and sendEmailCode to handleResetPWResponse. Each network callback reaches the
 * activity through a WeakReference and ignores results once the activity is invalid.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseAdapter;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import account.AccountDao;
import account.UserInfo;
import account.UserSession;
import helper.ActivityUtils;
import popup.CustomDialog;
import track.PageIdTrack;
import uikit.DimenUtils;
import utils.EncryptUtils;
import com.tormelin.netprotocol.netreader.NetReader;

@PageIdTrack(pageId = "100264")
public class ResetPasswardActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar navigationBar;
    public EditText newPassowrd;
    public EditText newPassowrdAgin;
    public TextView accountTextView;
    public String account;

    public EditText oldPW;
    public boolean autoAccount;
    public LinearLayout ll_oldPW;
    public TextView forgetPW;

    private boolean isValidEmail(String text) {
        return text.contains("@") && text.contains(".");
    }
    
    //账号页面修改密码
    public final void resetUserPsAccount(String oldPW, String newPW) {
        // Shows the waiting indicator only if one is not already up, so a repeated tap does not
        // stack indicators; both callbacks hide it again.
        if (!isWaiting()) {
            showWaiting(false, 1);
        }
        NetWriter netWriter = new NetWriter();
        // The auto-account path passes "", so no "oldpwd" field is sent at all for those accounts.
        if (!TextUtils.isEmpty(oldPW)) {
            netWriter.append("oldpwd", EncryptUtils.getInstance().encrypt("n7=7=7d", oldPW));
        }
        // The new password is encrypted once, and this same string is both sent and later written
        // into the session, so the stored value matches what the server received.
        final String newPWEncrypt = EncryptUtils.getInstance().encrypt("n7=7=7d", newPW);
        netWriter.append("Pwd", newPWEncrypt);

        String url = netWriter.url(605);

        WeakReference<ResetPasswardActivity> activityRef = new WeakReference<ResetPasswardActivity>(this);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = BaseResponse.class;
        builder.usePost = true;
        builder.requestCode = 7001;
        builder.url = url;
        builder.callback = new ResponseAdapter<BaseResponse>(0) {

                    @Override
                    public void onError(int requestID, @Nullable Throwable throwable) {
                        // The callback can arrive after the screen is closed, so the activity is
                        // fetched from the weak reference and the result is dropped if it is gone
                        // or invalid.
                        ResetPasswardActivity activity = activityRef.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        activity.hideWaiting();
                        // Only the request id given to onError is shown; the throwable is not
                        // used.
                        ToastUtil.showMessage("errorCode:" + requestID);
                    }

                    @Override
                    public void onPulled(@Nullable BaseResponse responseData) {
                    	ResetPasswardActivity instance = activityRef.get();
                        if (ActivityUtils.isActivityInvalid(instance)) {
                            return;
                        }
                        // The indicator is hidden here before delegating, because
                        // handleChangePasswordResponse itself never touches it.
                        instance.hideWaiting();
                        instance.handleChangePasswordResponse(responseData, newPWEncrypt);
                    }
                };
        builder.execute();
    }

    public final void handleChangePasswordResponse(BaseResponse responseData, String newPWEncrypt) {
        // A null response ends the flow silently: the indicator is already hidden and no toast is
        // shown.
        if (responseData == null) {
            return;
        }
        if (responseData.resultState == NetReader.RESULT_OK) {
            //更新内存相应字段
            ExecutorHolder.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
                	UserInfo user = UserSession.current;
                	if (user != null) {
                		user.password = newPWEncrypt;
						// 刷新内存中的用户信息
						UserSession.setCurrent(user);
						// The in-memory user is written back through AccountDao so the new
						// encrypted password is kept in the stored account as well as in
						// UserSession.
						AccountDao accountDao = new AccountDao(0);
						accountDao.update(UserSession.current);
                	}
				}
			});
            ToastUtil.showMessage(getResources().getString(R.string.usergrade_edit_success_changeps));
            setResult(RESULT_OK);
            finish();
        } else {
            // A server message takes precedence; the generic failure string is used only when
            // errMsg is empty.
            if (!TextUtils.isEmpty(responseData.errMsg)) {
                ToastUtil.showMessage(responseData.errMsg);
            } else {
                ToastUtil.showMessage(getResources().getString(R.string.usergrade_edit_fail_changeps));
            }
        }
    }
	
	/**
	 * Unlike the change-password flow, this handler hides the waiting indicator itself, since its
	 * onPulled caller does not. A null response shows the send-failed toast, a non-OK one shows
	 * the server's errMsg, and the dialog is closed in every case if it is still referenced.
	 */
	public final void handleResetPWResponse(BaseResponse responseData, CustomDialog dialog) {
		hideWaiting();
		if (responseData != null) {
			if (responseData.resultState == NetReader.RESULT_OK) {
				ToastUtil.showMessageRes(R.string.usergrade_login_email_success);
			} else {
				ToastUtil.showMessage(responseData.errMsg);
			}
		} else {
			ToastUtil.showMessageRes(R.string.usergrade_login_email_fail);
		}
		// The dialog arrives through a weak reference, so it may already be null here.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	

    private void initView() {

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.usergrade_edit_reset_passward_title));

        // The right bar button and the left listener both route to this activity's onClick, where
        // isRight and isLeft tell them apart.
        navigationBar.setUpRightView(0, R.string.pad_text_complete, R.drawable.btn_topbar_edge_selector, R.color.btn_topbar_text_selector,
                this);

        navigationBar.setUpLeftListener(this);
        navigationBar.setUpRightViewTextColor(getResources().getColorStateList(R.color.btn_topbar_text_selector));

        ll_oldPW = (LinearLayout) findViewById(R.id.ll_old_ps);
        forgetPW = (TextView) findViewById(R.id.forget_ps);
        
        
        // autoAccount must be set before initView runs, which onCreate ensures; when it is false
        // the old password is required and the forgot link is offered.
        if (!autoAccount) {
            ll_oldPW.setVisibility(View.VISIBLE);
            forgetPW.setVisibility(View.VISIBLE);
        } else {
            ll_oldPW.setVisibility(View.GONE);
            forgetPW.setVisibility(View.GONE);
        }
        oldPW = (EditText) findViewById(R.id.old_passward);

        accountTextView = (TextView) findViewById(R.id.current_account);
        accountTextView.setText(account);

        newPassowrd = (EditText) findViewById(R.id.first_passward);
        newPassowrdAgin = (EditText) findViewById(R.id.second_passward);

        forgetPW.setOnClickListener(this);


    }

	public final void onClickup() {
		// The visibility of the old-password row decides whether an old password is required, so
		// it must stay in step with autoAccount.
		if (ll_oldPW.getVisibility() == View.VISIBLE) {
			EditText ed = oldPW;

			if (ed != null) {
				String name = ed.getText().toString();
				// An empty old password stops here with a hint toast and nothing is sent.
				if (TextUtils.isEmpty(name)) {
					ToastUtil.showMessage(getResources().getString(R.string.hint_impt_old_pwd));
				} else
					IsequentPsword(name);
			}
		} else {
			// An empty old password tells resetUserPsAccount to leave out the "oldpwd" field.
			IsequentPsword("");
		}
	}

    /**
     * Checks the new password in a fixed order: length of 6 to 12 characters inclusive, the same
     * text in both fields, then a value different from the old one. Each failure shows a toast and
     * returns focus to the first field. For example, "abc12" (5) and a 13-character value are
     * rejected, while "abcdef" passes. With name "" the last check can never match, because the
     * length check has already required at least 6 characters.
     */
    public final void IsequentPsword(String name) {
        if (newPassowrd != null && newPassowrdAgin != null) {
            String newPs = newPassowrd.getText().toString();
            String newPsd = newPassowrdAgin.getText().toString();
            if (newPs.length() < 6) {
                ToastUtil.showMessageRes(R.string.session_message_password_length_below_error);
                newPassowrd.requestFocus();
                return;
            }
            if (newPs.length() > 12) {
                ToastUtil.showMessageRes(R.string.session_message_password_length_above_error);
                newPassowrd.requestFocus();
                return;
            }
            if (!newPs.equals(newPsd)) {
                ToastUtil.showMessageRes(R.string.session_message_passwordRepeatError);
                newPassowrd.requestFocus();
                return;
            }
            if (newPs.equals(name)) {
                ToastUtil.showMessageRes(R.string.session_message_password_new_old_same);
                newPassowrd.requestFocus();
                return;
            }
            resetUserPsAccount(name, newPs);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_reset_passward);
        // If the extras are missing, the exception is swallowed, leaving account null and
        // autoAccount false, so the old-password row is shown.
        try {
            account = getIntent().getExtras().getString("account");
            autoAccount = getIntent().getExtras().getBoolean("isAutoAccount ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The keyboard is hidden before validation so that toasts and the waiting indicator are
        // not covered; every branch reports the click to the tracking helper before returning.
        if (navigationBar != null && navigationBar.isRight(v)) {
        	DimenUtils.hideKeyboard(this);
            onClickup();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (navigationBar != null && navigationBar.isLeft(v)) {
        	DimenUtils.hideKeyboard(this);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v.getId() == R.id.forget_ps) {
        	showEmailInputDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

	public final void showEmailInputDialog() {
		LinearLayout viewShow = new LinearLayout(this);
		viewShow.setOrientation(LinearLayout.VERTICAL);
		viewShow.setGravity(Gravity.CENTER);
		// The first padding value comes from DimenUtils.dpToPx and the others from
		// ActivityUtils.dpToPx with the application context.
		viewShow.setPadding(DimenUtils.dpToPx(5.0f), ActivityUtils.dpToPx(ApplicationInit.appContext, 10.0f),
				ActivityUtils.dpToPx(ApplicationInit.appContext, 5.0f), ActivityUtils.dpToPx(ApplicationInit.appContext, 10.0f));
		final EditText inputServer = new EditText(this);
		inputServer.setBackgroundResource(R.drawable.search_word);
		inputServer.setText("");
		inputServer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		inputServer.setMaxLines(1);
		inputServer.setTextColor(getResources().getColor(R.color.common_black));
		inputServer.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActivityUtils.spToPx(ApplicationInit.appContext, 18.0f));
		inputServer.setGravity(Gravity.CENTER);
		inputServer.requestFocus();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 20, 10, 20);
		inputServer.setLayoutParams(layoutParams);
		viewShow.addView(inputServer);
		final CustomDialog dialog = new CustomDialog(this, R.string.usergrade_edit_imput_email, viewShow,
				R.string.cancel, R.string.common_btn_confirm, null);
		// The dialog is shown only while the activity is alive, but its listener and the
		// soft-input request are set either way.
		if (!isFinishing() && !isDestroyed()) {
			dialog.show();
		}
		dialog.buttonListener = new CustomDialog.DialogCallback() {

			@Override
			public void onLeftClick(int btnId) {
					if (inputServer != null) {
						DimenUtils.hideKeyboardFrom(inputServer);
					}
	            dialog.dismiss();
			}

			@Override
			public void onRightClick(int btnId) {
				// The dialog is not dismissed here: it stays open until handleResetPWResponse
				// closes it. It also stays open when the input is empty or invalid.
				DimenUtils.hideKeyboardFrom(inputServer);
				String emailName = inputServer.getText().toString();
				callSendEmailCode(ResetPasswardActivity.this, emailName, dialog);
			}

		};
		dialog.setCanceledOnTouchOutside(true);
		ActivityUtils.showSoftInput(inputServer, 0L);
	}

	public static void callSendEmailCode(final ResetPasswardActivity activity, final String emailNameksh,
			final CustomDialog dialog) {
		activity.sendEmailCode(emailNameksh, dialog);
	}
	
	public final void sendEmailCode(String emailNameksh, CustomDialog dialog) {
		// Empty input does nothing at all, while non-empty input that fails isValidEmail only
		// shows an error toast.
		if (!TextUtils.isEmpty(emailNameksh)) {
			if (isValidEmail(emailNameksh)) {
				if(!isWaiting())
    			{
    				showWaiting(false, 1);  				
    			}
				final NetWriter netWriter = new NetWriter();
				netWriter.append("EMail", emailNameksh);

				String url = netWriter.url(606);

				WeakReference<ResetPasswardActivity> activityRef = new WeakReference<ResetPasswardActivity>(this);
				// The dialog is held weakly like the activity, so a pending request keeps neither
				// alive.
				WeakReference<CustomDialog> dialogRef = new WeakReference<CustomDialog>(dialog);

				HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
				builder.responseClass = BaseResponse.class;
				builder.usePost = true;
				builder.requestCode = 7001;
				builder.url = url;
				builder.callback = new ResponseAdapter<BaseResponse>(0) {

					@Override
					public void onError(int requestID, @Nullable Throwable throwable) {
						ResetPasswardActivity activity = activityRef.get();
						if(ActivityUtils.isActivityInvalid(activity))
						{
							return;
						}
						// On error only the indicator is hidden and a toast shown; the dialog
						// stays open so the user can try again.
						activity.hideWaiting();
						ToastUtil.showMessage("errorCode:" + requestID);
					}

					@Override
					public void onPulled(@Nullable BaseResponse responseData) {
						ResetPasswardActivity activity = activityRef.get();
						if(ActivityUtils.isActivityInvalid(activity))
						{
							return;
						}
						activity.handleResetPWResponse(responseData, dialogRef.get());
					}
				};
				builder.execute();
			} else {
				ToastUtil.showMessageRes(R.string.usergrade_edit_error_email);
			}
		}
	}

}
