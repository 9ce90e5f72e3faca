/*
 * Handles a message-layer click whose URL carries a prompt text and an optional follow-up action,
 * showing a confirm dialog and running that action on confirm. parseMessage splits a
 * "msg:text$$action:..." string into messageText and actionUrl, and handleWebAction remembers the
 * WebView. A MSG_SHOW_DIALOG message sent to mainHandler builds the dialog on the main thread. On
 * confirm, executeAction parses actionUrl, looks up the handler for its action name and dispatches
 * it with the stored view. The three public fields are shared mutable state, so parseMessage and
 * handleWebAction must run before the dialog message is handled.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import callback.ActionCallback;

/** 区域内消息喵层点击事件处理类 */
public class DynamicNdAction extends NdActionHandler {
	/** 点击事件携带的喵层文字信息前缀 */
	public static final String MSG_PREFIX = "msg";
	/** 点击后动作的前缀 */
	public static final String ACTION_PREFIX = "action";
	/** 点击事件信息于消息喵层文字间的分隔符 */
	public static final String SEPARATOR = ":";
	/** 点击事件和动作url分隔符 */
	public static final String DELIMITER = "$$";
	/** 点击事件携带的喵层文字信息前缀的长度*/
	public static final int MSG_PREFIX_LENGTH = MSG_PREFIX.length() + SEPARATOR.length();
	/** 点击事件动作url分隔符的长度*/
	public static final int DELIMITER_LENGTH = DELIMITER.length();

	/**
	 * Value of msg.what that makes mainHandler build and show the confirm dialog; any other value
	 * is ignored.
	 */
	public static final int MSG_SHOW_DIALOG = 4501;

	/** 点击事件需要显示的文本信息*/
	public String messageText = null;
	/** 用户点击喵层消息后执行的动作url*/
	public String actionUrl = null;
	/**
	 * Last view handed to handleWebAction, later passed to executeAction by the confirm button; a
	 * handleAction call sets it to null.
	 */
	public WebView webView = null;

	/**
	 * Bound to the main looper so the dialog is built on the UI thread.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_SHOW_DIALOG:
					// messageText is read when the message is handled, not when it is sent, so a
					// parseMessage call in between changes the text shown.
					com.tormelin.common.widget.dialog.CommonDialog.Builder builder = new com.tormelin.common.widget.dialog.CommonDialog.Builder(getActivity());
					builder.setTitle(R.string.msg_title).setMessage(messageText);

					builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							// The parsed action runs before the dialog is dismissed, and the click
							// is then reported to the analytics helper.
							executeAction(webView);
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});

					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						/*
						 * (non-Javadoc)
						 * @see
						 * android.content.DialogInterface.OnClickListener
						 * #onClick(android.content.DialogInterface, int)
						 */
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});

					// The dialog is built either way but only shown while the activity is neither
					// finishing nor destroyed.
					if(!getActivity().isFinishing() && !getActivity().isDestroyed()) {
						builder.show();
					}
					break;
				default:
					break;
			}
		}
	};

	public DynamicNdAction() {
		super(0);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#handleWebAction(android.webkit
	 * .WebView, com.tormelin.zone.ndaction.NdActionHandler.ActionParams,
	 * callback.ActionCallback)
	 */
	@Override
	public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
		// Only records the view and returns -1; nothing runs until the dialog's confirm button
		// calls executeAction.
		webView = view;
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#handleAction(com.tormelin.zone
	 * .ndaction.NdActionHandler.ActionParams, callback.ActionCallback)
	 */
	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		return this.handleWebAction(null, params, callback);
	}

	/** 执行动作*/
	public final void executeAction(WebView view) {
		try {
			// actionUrl must start with "action:", which parse is given as the prefix; a null
			// result skips the dispatch.
			ActionParams params = ActionParams.parse(actionUrl, ACTION_PREFIX + SEPARATOR);
			if (params != null) {
				// The target handler is chosen by the parsed action name and given this handler's
				// activity before dispatch, with no callback.
				NdActionHandler ndaction = NdActionHandler.createHandler(getActivity(), params.getAction());

				if (ndaction != null) {
					ndaction.setActivity(getActivity());

					ndaction.dispatchActionWithView(view, params, null);
				}
			}
		} catch (Throwable e) {
			// Any failure in parsing or dispatch is logged here and does not propagate to the
			// dialog click listener.
			Log.e("DynamicNdAction", "executeAction failed for " + actionUrl, e);
		}
	}

	/**
	 * 解析动作信息, 提示文字和可能的另一个跳转url
	 * 
	 * @param url
	 *            动作信息
	 */
	public final void parseMessage(String url) {
		// Example: "msg:Hello$$action:go(x)" has "$$" at index 9, past MSG_PREFIX_LENGTH 4, so
		// messageText is "Hello" and actionUrl is "action:go(x)". Without "$$" everything after
		// the first four characters becomes the text; "$$" before index 4 shows an error toast.
		if (url.startsWith(MSG_PREFIX)) {
			int delimiterIndex = url.indexOf(DELIMITER);
			if (delimiterIndex < 0) {
				messageText = url.substring(MSG_PREFIX_LENGTH);
			} else if (delimiterIndex >= MSG_PREFIX_LENGTH) {
				messageText = url.substring(MSG_PREFIX_LENGTH, delimiterIndex);
				actionUrl = url.substring(delimiterIndex + DELIMITER_LENGTH);
			} else {
				// 缺少前缀或者分割符号
				ToastUtil.showToast(R.string.msg_error);
			}
		} else if (url.startsWith(ACTION_PREFIX)) {

			// An action-only string keeps its "action:" prefix for executeAction to strip, and
			// messageText keeps whatever it held before.
			actionUrl = url;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#getActionName()
	 */
	@Override
	public String getActionName() {

		return "__dynamic";
	}

}
