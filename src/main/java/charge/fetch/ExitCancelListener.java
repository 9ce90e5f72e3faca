/*
 * Adapts a LimitFreeListener result into a cancel on the wrapped exit-popup listener; both
 * onResult arguments are ignored, so every result cancels.
 */
package charge.fetch;

import com.tormelin.bookread.text.ExitReadingPopupWindow;

import countdown.LimitFreeListener;

public final class ExitCancelListener implements LimitFreeListener {

	public final ExitReadingPopupWindow.CancelListener listener;

	public ExitCancelListener(ExitReadingPopupWindow.CancelListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResult(boolean flag, int value) {
		listener.onCancel();
	}

}
