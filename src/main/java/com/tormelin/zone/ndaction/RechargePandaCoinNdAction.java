/*
 * Handles the "paypandacoin" action by opening the coin shop, with an optional confirmation dialog
 * and a login check first. handleAction stores the parameters in pendingRequest. When
 * "rechargepandacoin_pid" is empty, it posts MSG_SHOW_RECHARGE_DIALOG to handler, which later
 * reads the dialog text back from pendingRequest. The dialog, or its absence, leads to
 * startRecharge. startRecharge sends a user who is not logged in, or has no positive id, to
 * SwitchAccountActivity, and otherwise opens the shop through PayHelper. handleWebAction keeps the
 * WebView in webView and forwards with a null callback.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import account.UserSession;
import account.UserInfo;
import login.LoginManager;
import com.tormelin.pay.PayHelper;
import callback.ActionCallback;

public class RechargePandaCoinNdAction extends NdActionHandler {
	public static final int STATUS_OK = 0;
	public static final int STATUS_INVALID = -1;
	public static final String PID_TYPE_ONE = "1";
	public static final String PID_TYPE_TWO = "2";
	
	public static final String FLAG_ON = "1";
	public static final String FLAG_OFF = "0";
	
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	
	/** 充值 */
	public static final int MSG_SHOW_RECHARGE_DIALOG = 4010;
	
	/**
	 * What number tells the handler to toast msg.obj. Only a String object is shown; null or any
	 * other type is ignored.
	 */
	public static final int MSG_SHOW_ERROR = 4020;
	
	/**
	 * The WebView of the last web call; this file only stores it.
	 */
	public WebView webView;
	/**
	 * Parameters of the latest call, read by the handler when the dialog message runs.
	 */
	public ActionParams pendingRequest;
	
	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates this action,
	 * so the dialog and toast work runs on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_RECHARGE_DIALOG: {
				String message = pendingRequest.getParam("message_recharge_panda_coin");
				// With no message text there is no dialog, and the recharge starts at once.
				if (TextUtils.isEmpty(message))
					startRecharge();
				else {
					CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
					builder.setTitle(R.string.hite_humoral);
                    builder.setMessage(message);
					// The positive button dismisses the dialog before starting the recharge, and
					// then records the click for tracking.
					builder.setPositiveButton(R.string.recharge_now, new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startRecharge();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					// Cancel uses the shared cancelListener, which cancels the dialog and records
					// the click.
					builder.setNegativeButton(R.string.cancel, cancelListener);
					// Shows the dialog only while the activity is neither finishing nor destroyed,
					// because a dialog cannot attach to a dead activity's window.
					if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
					    builder.show();
                    }
				}
			}
				break;
			case MSG_SHOW_ERROR: {
				Object obj = msg.obj;
				if (obj == null)
					return;
				if (obj instanceof String) {
					String msgStr = (String)obj;					
					ToastUtil.show(msgStr);
				}
			}
				break;
			}
		}
	};
	public DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(DialogInterface dialog,
				int which) {
			dialog.cancel();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		}
	};

	public RechargePandaCoinNdAction() {
		super(0);
	}

	public static void collectionOfferWall() {
	}

    @Override
	public int handleWebAction(WebView view, ActionParams params, ActionCallback call) {
		this.webView = view;
		return handleAction(params, null);
	}

	@Override
	public int handleAction(ActionParams params, ActionCallback call) {
		// Overwritten on every call, so a queued dialog message uses whichever parameters were
		// stored last.
		pendingRequest = params;
		String pid = params.getParam("rechargepandacoin_pid");
		if (TextUtils.isEmpty(pid)) {
			if (handler != null) {
				// The dialog is posted as a message instead of being shown here, so it runs later
				// on the handler's thread.
				handler.sendEmptyMessage(MSG_SHOW_RECHARGE_DIALOG);
			}
		} else {
			if (PID_TYPE_ONE.equals(pid)) {
			} else if (PID_TYPE_TWO.equals(pid)) {
				
			}
		}
		return 0;
	}
	
	public final void startRecharge() {
		// A user who is not logged in goes to account switching with request code 10 and does not
		// reach the shop.
		if (!UserSession.isLoggedIn()) {
			Intent it = new Intent(getActivity(), SwitchAccountActivity.class);
			getActivity().startActivityForResult(it, 10);
			return;
		}

		UserInfo userInfo = UserSession.current;
		// A logged-in user whose current info is missing, or whose id is 0 or negative, is also
		// sent to account switching.
		if (userInfo == null || userInfo.getUserId() <= 0) {
			Intent it = new Intent(getActivity(), SwitchAccountActivity.class);
			getActivity().startActivityForResult(it, 10);
			return;
		}
		// Hands the current session user to LoginManager before the shop opens.
		LoginManager.getInstance().updateUser(userInfo);
        PayHelper.openCoinShop(getActivity(), false, null);
	}

	@Override
	public String getActionName() {
		return "paypandacoin";
	}
}
