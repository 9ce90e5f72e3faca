package util;

import android.util.Log;

public class ErrorLogger {
    public static void logThrowable(Throwable e) {
        Log.e("ErrorLogger", String.valueOf(e), e);
    }
}
