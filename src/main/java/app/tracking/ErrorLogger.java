package app.tracking;

import android.util.Log;

import java.util.Arrays;

public class ErrorLogger {
    public static void log(String message, Object... details) {
        Log.e("ErrorLogger", message + (details == null ? "" : " " + Arrays.toString(details)));
    }
}
