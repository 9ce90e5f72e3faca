/*
 * Shared activity base that adds title-bar back and close buttons, a cached title view, error-code
 * toasts and exit handling driven by the needQuitOrNot flag. The back button, the close button and
 * the hardware back key can each finish the activity, and when the flag is set they return a
 * needQuitOrNot extra so the caller can quit as well. Pay state in PayStateStore is written into
 * the instance-state bundle and read back on restore, and any waiting indicator is hidden on
 * pause.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.ToastUtil;
import com.ralmetix.util.WindowStyleUtil;

import payagent.PayStateStore;
import payinfo.PayInfoNotifier;

public class BaseActivity extends com.tormelin.frame.activity.BaseActivity {
	public TextView titleView;
	public View loadingView;
	public AnimationDrawable loadingAnimation;
	/**
	 * When true, each exit path returns an Intent carrying needQuitOrNot so the launching activity
	 * can close too; within this class only the close button sets it.
	 */
	public boolean needQuitOrNot = false;
	public View progressView;
	/**
	 * Set to true when the close button begins the exit.
	 */
	public boolean closing;

	public void onBeforeExit() {

	};

	/**
	 * Does nothing if the layout lacks the back button; a click finishes with RESULT_OK and the
	 * quit extra when the flag is set, otherwise with no result, and onBeforeExit runs only after
	 * finish() has been requested.
	 */
	public void initBackButton() {
		View btnBack = findViewById(com.tormelin.R.id.title_back);
		if (null != btnBack) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getNeedQuitOrNot()) {
						Intent intent = new Intent();
						intent.putExtra("needQuitOrNot", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						finish();
					}
					onBeforeExit();
				}
			});
		}
	}

	public void initCloseButton() {
		View btnClose = findViewById(com.tormelin.R.id.title_close);
		if (null != btnClose) {
			btnClose.setVisibility(View.VISIBLE);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Because the flag is set just before the check, the else branch runs only if
					// a subclass overrides getNeedQuitOrNot; either way the result code is 101,
					// which the caller can tell apart from the RESULT_OK used by back.
					closing = true;
					needQuitOrNot = true;
					if (getNeedQuitOrNot()) {
						Intent intent = new Intent();
						intent.putExtra("needQuitOrNot", true);
						setResult(101, intent);
						finish();
					} else {
						setResult(101);
						finish();
					}
					onBeforeExit();
				}
			});
		}
	}

	/**
	 * Looks the view up once and caches it; if the id is missing or is not a TextView the field
	 * stays null and the next call searches again.
	 */
	public TextView getTitleView() {
		if (null == titleView) {
			View titleTextView = findViewById(com.tormelin.R.id.title_textview);
			if (titleTextView instanceof TextView) {
				titleView = (TextView) titleTextView;
			}
		}
		return titleView;
	}

	public void dismissWaiting() {
		hideWaiting();
	}

	public boolean getNeedQuitOrNot() {
		return needQuitOrNot;
	}

	public void setTitleText(String title) {
		TextView titleView = getTitleView();
		if (null != titleView) {
			titleView.setText(title);
		}
	}

	public void initTitleButtons() {
		initBackButton();
		initCloseButton();
	}

	/**
	 * Maps network error codes to a message, for example -6 and -7 both give the read error and
	 * any unlisted code gives the connect-failed text; the message is toasted and passed to
	 * PayInfoNotifier with code -1 whatever the input code was.
	 */
	public void showErrorByCode(int iErrorCode) {
		int res = 0;
		switch (iErrorCode) {
		case -100:
			res = com.tormelin.R.string.ipay_net_internal_error;
			break;
		case -7:
		case -6:
			res = com.tormelin.R.string.ipay_net_read_error;
			break;
		case -3:
			res = com.tormelin.R.string.ipay_net_memory_error;
			break;
		case -4:
			res = com.tormelin.R.string.ipay_net_file_error;
			break;
		case -2:
			res = com.tormelin.R.string.ipay_net_param_error;
			break;
		default:
			res = com.tormelin.R.string.ipay_connect_to_server_failed;
			break;
		}
		String info = getString(res);
		ToastUtil.show(info);
		PayInfoNotifier.notifyError(-1, info);
	}

	public void startActivityByClass(Class<?> classType) {
		Intent intent = new Intent(this, classType);
		startActivity(intent);
	}

	public void startActivityByAction(String sAction) {
		this.startActivity(new Intent(sAction));
	}

	public void startActivityForResultByAction(String sAction, int requestCode) {
		this.startActivityForResult(new Intent(sAction), requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window style is applied before the base class onCreate runs.
		WindowStyleUtil.apply(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Unlike the title buttons, onBeforeExit runs before finishing here, and when the flag
			// is clear the key falls through to the default back handling.
			onBeforeExit();
			if (getNeedQuitOrNot()) {
				Intent intent = new Intent();
				intent.putExtra("needQuitOrNot", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		hideWaiting();
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Pay state lives in a shared store, so it is saved into the bundle and restored from it
		// to carry it across activity recreation.
		PayStateStore.getInstance().restore(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PayStateStore.getInstance().save(outState);
	}
}
