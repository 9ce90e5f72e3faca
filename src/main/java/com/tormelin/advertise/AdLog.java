/*
 * Static logging facade for ad code. When an AdLogger has been installed with setLogger, each
 * level method wraps the message in an AdLogRecord through dispatchLog and returns 0. Otherwise it
 * falls back to android.util.Log and returns that call's result. The message methods send text to
 * the logger tagged with a Toast duration, or show it through ToastUtil. showToast sends text to
 * the logger with the dialog flag and a title; without a logger it shows a toast or an InfoDialog.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.frame.window.InfoDialog;

public final class AdLog {
    public static final String TAG = "ADVERTISE_LOG";

    /**
     * volatile, so a logger set on one thread is seen by level calls on other threads.
     */
    public static volatile AdLogger logger;

	public static int debug(String tag, String msg) {
        if(isLoggerSet())
        {
			logRaw(Log.DEBUG, tag, msg, null, false, -1);
			return 0;
        }
        else
        {
		    // No logger installed, so the return value is whatever Log.d reports.
		    return Log.d(tag,msg);
        }
    }

	public static void logRaw(int logLevel, String tag, String msg, Throwable error, boolean qbLogType, int toastType) {
		dispatchLog(logLevel, tag, msg, error, qbLogType, toastType, false, null);
	}

	public static void dispatchLog(int logLevel, String tag, String msg, Throwable error, boolean qbLogType, int toastType, boolean showDialog, String dialogTitle) {
		// Read once into a local, so a concurrent setLogger(null) between the check and the call
		// cannot cause a null dereference.
		final AdLogger currentLogger = logger;
		if (currentLogger == null) {
			return;
		}

		// Any Throwable from building the record or from the logger is swallowed, so logging never
		// breaks the calling ad code.
		try {
			AdLogRecord record = new AdLogRecord(logLevel, tag, msg, error, qbLogType, toastType, showDialog, dialogTitle);

			currentLogger.log(record);
		}
		catch (Throwable ignored) {
		}
	}

    public static int error(String tag, String msg) {
        if(isLoggerSet())
        {
            logRaw(Log.ERROR, tag, msg, null, false, -1);
            return 0;
        }
        else
        {
            return Log.e(tag,msg);
        }
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if(isLoggerSet())
        {
            logRaw(Log.ERROR, tag, msg, tr, false, -1);
            return 0;
        }
        else
        {
            return Log.e(tag,msg,tr);
        }
    }

    public static AdLogger getLogger() {
        return logger;
    }

    public static boolean isLoggerSet() {
        return logger != null;
    }

    public static int info(String tag, String msg) {
        if(isLoggerSet())
        {
            logRaw(Log.INFO, tag, msg, null, false, -1);
            return 0;
        }
        else
        {
            return Log.i(tag,msg);
        }
    }

    /**
     * 有日志接收器时转交给它显示，否则 context 不是 Activity 时弹出提示，是 Activity 时显示对话框
     */
    public static void showToast(Context context, String title, CharSequence text) {
        // Null or empty text produces nothing at all, not even a log record.
        if (text == null || text.length() == 0) {
            return;
        }

        if (isLoggerSet()) {
			dispatchLog(Log.INFO, TAG, String.valueOf(text), null, false, -1, true, title);
            return;
        }

        // A null context, as passed by showToastWithoutContext, also takes this toast path.
        if (!(context instanceof android.app.Activity)) {
            ToastUtil.showLong(text.toString());
            return;
        }

        new InfoDialog((android.app.Activity) context, title, text.toString(), true).show();
    }

    public static void showToastWithoutContext(String title, CharSequence text) {
        showToast(null, title, text);
    }

    public static void setLogger(AdLogger logger1) {
        logger = logger1;
    }

    public static void showLongMessage(CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }

        if (isLoggerSet()) {
            // Marks the record as a message with a long Toast duration, so the logger can present
            // it rather than only recording it.
            logRaw(Log.INFO, TAG, String.valueOf(text), null, true, Toast.LENGTH_LONG);
            return;
        }

        ToastUtil.showLong(text.toString());
    }

    public static void showShortMessage(CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }

        if (isLoggerSet()) {
            logRaw(Log.INFO, TAG, String.valueOf(text), null, true, Toast.LENGTH_SHORT);
            return;
        }

        ToastUtil.showShort(text.toString());
    }

    public static int warn(String tag, String msg) {
        if(isLoggerSet())
        {
            logRaw(Log.WARN, tag, msg, null, false, -1);
            return 0;
        }
        else
        {
            return Log.w(tag,msg);
        }
    }
}
